package game.arena;

import app.core.Config;
import app.core.GameAssets;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.p;
import com.badlogic.gdx.math.u;

/**
 * 在某个位置附近绘制指向目标方向的箭头，两帧交替显示
 */
public class DirectionArrow {

    private BattleStage game;
    private m[] frames;
    private int frameIndex;
    private long lastFrameTime;

    public DirectionArrow(BattleStage game) {
        this.game = game;
        p.a_2 region = GameAssets.getInstance().getAtlas("ui.pack").b("tishi");
        frames = new m[]{
                new m(region, 0, 0, 28, 14),
                new m(region, 0, 14, 28, 14)
        };
        frameIndex = 0;
    }

    public void drawArrow(a_2 batch, float sx, float sy, float px, float py) {
        float dx = sx - px;
        float dy = sy - py;
        float rad = u.a(dy, dx);
        // Distance is scaled by 10 and capped so the arrow stays inside the screen height.
        float dist = (float) (Math.sqrt(dx * dx + dy * dy) * 10.0);
        if (dist > Config.defaultHeight / 2 - 30) {
            dist = Config.defaultHeight / 2 - 30;
        }
        // Converts to degrees and subtracts 90 so the sprite, drawn pointing up, faces the target.
        float angle = (float) (180f * rad / Math.PI) - 90;
        dx = u.a(rad) * dist;
        dy = u.f(rad) * dist;

        float x = Config.defaultWidth / 2 - (game.getViewWidth() - px) * 30.0f;
        float y = Config.defaultHeight / 2 - (game.getViewHeight() - py) * 30.0f;
        // Rotates around the frame centre.
        frames[frameIndex].a(frames[frameIndex].o() / 2f, frames[frameIndex].k() / 2f);
        frames[frameIndex].c(x + dx, y + dy);
        frames[frameIndex].a(angle);
        frames[frameIndex].a(batch);
        // Resets the rotation afterwards so the shared frame starts each call unrotated.
        frames[frameIndex].a(-angle);

        long now = System.currentTimeMillis();
        // Frames alternate every 100 ms of wall-clock time, independent of the game delta.
        if (now - lastFrameTime > 100) {
            lastFrameTime = now;
            frameIndex = frameIndex == 0 ? 1 : 0;
        }
    }

}
