package app.effect;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.MathUtils;

/**
 * 摆动效果，按正弦/余弦偏移目标位置
 */
public class Wobble {
	// 摆动参数
	private float duration;     // 总时长
	private float speed;        // 摆动速度
	private float amplitude;    // 摆动幅度
	private float elapsed;      // 已经过时间
	private float angle;        // 当前角度
	private float offsetX;      // X轴偏移量
	private float offsetY;      // Y轴偏移量
	private boolean running;    // 是否运行中
	/**
	 * 开始慢速摆动
	 */
	public void startSlow() {
		start(0.3f, 1.1f, 0.18f);
	}
	
	/**
	 * 开始默认摆动效果
	 */
	public void startDefault() {
		start(0.6f, 0.8f, 0.26f);
	}
	
	/**
	 * 开始快速摆动
	 */
	public void startFast() {
		start(0.15f, 1.5f, 0.08f);
	}

    /**
     * 自定义摆动参数；已在摆动时不会重新开始。
     */
    public void start(float duration, float speed, float amplitude) {
        // A call while running is ignored, so the current duration, speed and amplitude stay in
        // force.
        if (!running) {
            this.duration = duration;
            this.speed = speed;
            this.amplitude = amplitude;
            this.running = true;
            this.elapsed = 0f;
        }
    }

    // The camera shake callers ask for (a short fast wobble), and its early stop.
    public void shake() {
        startFast();
    }

    public void stopShake() {
        running = false;
    }

    // The names BattleStage uses: a hard shake on critical hits, a light one on other hits, and
    // the camera follow with the shake offset.
    public void shakeHard() {
        startDefault();
    }

    public void shakeLight() {
        startFast();
    }

    public void follow(com.badlogic.gdx.graphics.Camera view, float baseX, float baseY) {
        applyOffset(view, baseX, baseY);
    }

    /**
	 * 应用摆动偏移到视图
	 * 
	 * @param view 要应用偏移的视图
	 * @param baseX 基准X坐标
	 * @param baseY 基准Y坐标
	 */
    public void applyOffset(com.badlogic.gdx.graphics.Camera view, float baseX, float baseY) {
        if (running) {
            angle += speed;
            // One full turn in radians; the angle snaps back to 0 rather than wrapping, so a speed
            // that overshoots loses the remainder.
            angle = angle >= 6.2831855f ? 0 : angle;
            offsetX = MathUtils.sin(angle) * amplitude;
            offsetY = MathUtils.cos(angle) * amplitude;
            elapsed += Gdx.graphics.getDeltaTime();
            if (elapsed >= duration) running = false;
        } else {
            // Once stopped the view returns exactly to the base position.
            offsetX = 0;
            offsetY = 0;
        }
        Vector3 pos = view.position;
        pos.x = baseX + offsetX;
        pos.y = baseY + offsetY;
    }

}
