/*
 * Draws a two-frame animated arrow near the screen position of world point (px, py), rotated to
 * point toward (sx, sy). drawArrow converts world units to pixels at 30 per unit, with the stage's
 * view point at the screen centre. It pushes the arrow out along the direction by a scaled, capped
 * distance. It flips between the two frames at most once per 100 ms of wall-clock time, and draw
 * simply forwards to it.
 */
package game.arena;

import app.core.Config;
import app.core.GameAssets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

/**
 * 在某个位置附近绘制指向目标方向的箭头，两帧交替显示
 */
public class DirectionArrow {

    private BattleStage game;
    private Sprite[] frames;
    private int frameIndex;
    private long lastFrameTime;

    public DirectionArrow(BattleStage game) {
        this.game = game;
        TextureAtlas.AtlasRegion region = GameAssets.getInstance().getAtlas("ui.pack").findRegion("tishi");
        // Two 28x14 frames are cut from the same atlas region, one above the other; frameIndex
        // alternates between 0 and 1.
        frames = new Sprite[]{
                new Sprite(region, 0, 0, 28, 14),
                new Sprite(region, 0, 14, 28, 14)
        };
        frameIndex = 0;
    }

    public void drawArrow(Batch batch, float sx, float sy, float px, float py) {
        float dx = sx - px;
        float dy = sy - py;
        float rad = MathUtils.atan2(dy, dx);
        // The offset in pixels is ten times the world distance, e.g. dx=3, dy=4 gives 50, capped
        // at half the default screen height minus 30.
        float dist = (float) (Math.sqrt(dx * dx + dy * dy) * 10.0);
        if (dist > Config.defaultHeight / 2 - 30) {
            dist = Config.defaultHeight / 2 - 30;
        }
        float angle = (float) (180f * rad / Math.PI) - 90;
        dx = MathUtils.cos(rad) * dist;
        dy = MathUtils.sin(rad) * dist;

        float x = Config.defaultWidth / 2 - (game.getViewWidth() - px) * 30.0f;
        float y = Config.defaultHeight / 2 - (game.getViewHeight() - py) * 30.0f;
        frames[frameIndex].setOrigin(frames[frameIndex].getWidth() / 2f, frames[frameIndex].getHeight() / 2f);
        frames[frameIndex].setPosition(x + dx, y + dy);
        // rotate() adds to the sprite's current rotation, so it is undone right after drawing;
        // otherwise the angle would pile up across calls.
        frames[frameIndex].rotate(angle);
        frames[frameIndex].draw(batch);
        frames[frameIndex].rotate(-angle);

        long now = System.currentTimeMillis();
        // lastFrameTime starts at 0, so the first call flips the frame; after that frames swap
        // only when more than 100 ms have passed, whatever the frame rate.
        if (now - lastFrameTime > 100) {
            lastFrameTime = now;
            frameIndex = frameIndex == 0 ? 1 : 0;
        }
    }


    public void draw(Batch batch, float sx, float sy, float px, float py) {
        drawArrow(batch, sx, sy, px, py);
    }
}
