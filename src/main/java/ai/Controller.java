package ai;

import app.entity.Creature;

/**
 * Base controller bound to one creature; update is called per frame and does nothing here.
 */
public class Controller {
    /** Entity controlled by this controller */
    private Creature entity;

    public Controller(Creature entity) {
        this.entity = entity;
    }

    /** Initializes this controller */
    public void init() {
    }

    public Creature getEntity() {
        return entity;
    }

    public void update() {
    }
}
