package game.arena;

import c.a.a.f_2;
import c.a.a.e.k;
import c.a.a.e.t;

import app.core.Config;

import com.badlogic.gdx.graphics.glutils.c_2;
import com.badlogic.gdx.graphics.glutils.q;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

/**
 * Draws either a blur pass or up to ten shockwaves over the scene buffer texture.
 */
public class ShockwaveRenderer {
	private q shockShader, blurShader;
	private k mesh;
	private BattleStage game;
	private ArrayList<Wave> waves;
	private boolean enabled;

	public ShockwaveRenderer(BattleStage game) {
		this.game = game;
		String vertex = f_2.e.a("vertex.glsl").l();
		String fragment = f_2.e.a("fragment.glsl").l();
		this.shockShader = new q(vertex, fragment);
		// Fails fast with the shader log, since a missing shader would break every frame.
		if (!shockShader.s()) {
			throw new IllegalArgumentException("Error compiling shader: " + shockShader.q());
		}
		vertex = f_2.e.a("guassiar_vertex.glsl").l();
		fragment = f_2.e.a("gaussiar2_fragment.glsl").l();
		this.blurShader = new q(vertex, fragment);
		if (!blurShader.s()) {
			throw new IllegalArgumentException("Error compiling shader: " + blurShader.q());
		}
		float w = Config.defaultWidth, h = Config.defaultHeight;
		this.mesh = createQuad(-w / 2, -h / 2, w, h);
		this.waves = new ArrayList<Wave>();
	}

	private void renderBlur(c_2 sceneBuffer, Matrix4 projTrans, float delta) {
		sceneBuffer.q().a(0);

		// blur
		blurShader.k();
		blurShader.a("u_projTrans", projTrans);
		blurShader.a("sceneTex", 0);
		blurShader.a("resolution", 1024.0f);
		blurShader.a("radius", 3.0f);
		blurShader.a("xyOffset", new com.badlogic.gdx.math.D(0.8f, 0.5f));
		mesh.a(blurShader, 4);
		blurShader.end();
	}

	private void renderShockwaves(c_2 sceneBuffer, Matrix4 projTrans, float delta) {
		int waveCount = waves.size();
		float[] centerX = new float[waveCount];
		float[] centerY = new float[waveCount];
		float[] time = new float[waveCount];
		int aliveCount = 0;
		// Walks backwards so removing dead waves does not skip entries; alive entries are packed
		// to the front.
		for (int i = waveCount - 1; i >= 0; i--) {
			Wave wave = waves.get(i);
			wave.update(delta);
			if (wave.isAlive()) {
				// Wave centre converted to screen pixels, then to a 0 to 1 fraction of the screen.
				centerX[aliveCount] = (Config.defaultWidth / 2
						- (this.game.getViewWidth() - wave.centerX) * 30.0f)
						/ Config.defaultWidth;
				centerY[aliveCount] = (Config.defaultHeight / 2
						- (this.game.getViewHeight() - wave.centerY) * 30.0f)
						/ Config.defaultHeight;
				time[aliveCount] = wave.time;
				aliveCount++;
			} else {
				waves.remove(i);
				waveCount--;
			}
		}

		sceneBuffer.q().a(0);

		// render
		shockShader.k();
		shockShader.a("u_projTrans", projTrans);
		shockShader.a("sceneTex", 0);
		// The shader takes ten fixed slots; waves past the tenth are ignored and unused slots are
		// zeroed.
		for (int i = 0; i <= 9; i++) {
			if (i < waveCount) {
				shockShader.a("centerX" + i, centerX[i]);
				shockShader.a("centerY" + i, centerY[i]);
				shockShader.a("time" + i, time[i]);
			} else {
				shockShader.a("centerX" + i, 0.0f);
				shockShader.a("centerY" + i, 0.0f);
				shockShader.a("time" + i, 0.0f);
			}
		}
		shockShader.a("shockParams", new com.badlogic.gdx.math.E(30.0f, 8.0f, 0.03f));
		mesh.a(shockShader, 4);
		shockShader.end();
	}

	/**
	 * Two triangles covering the rectangle; each vertex is x, y, z, u, v.
	 */
	k createQuad(float x, float y, float width, float height) {
		float u = 1.0f;
		float v = 1.0f;

		float x1 = x;
		float y1 = y;
		float x2 = x + width;
		float y2 = y + height;

		float[] vertices = new float[5 * 6];
		int idx = 0;

		vertices[idx++] = x1;
		vertices[idx++] = y2;
		vertices[idx++] = 0;
		vertices[idx++] = 0;
		vertices[idx++] = 0;

		vertices[idx++] = x2;
		vertices[idx++] = y2;
		vertices[idx++] = 0;
		vertices[idx++] = u;
		vertices[idx++] = 0;

		vertices[idx++] = x1;
		vertices[idx++] = y1;
		vertices[idx++] = 0;
		vertices[idx++] = 0;
		vertices[idx++] = v;

		vertices[idx++] = x2;
		vertices[idx++] = y2;
		vertices[idx++] = 0;
		vertices[idx++] = u;
		vertices[idx++] = 0;

		vertices[idx++] = x2;
		vertices[idx++] = y1;
		vertices[idx++] = 0;
		vertices[idx++] = u;
		vertices[idx++] = v;

		vertices[idx++] = x1;
		vertices[idx++] = y1;
		vertices[idx++] = 0;
		vertices[idx++] = 0;
		vertices[idx++] = v;

		// Also replaces the mesh field, so calling this again swaps the drawn quad.
		this.mesh = new k(true, 6, 0, new t(1, 3, "a_position"),
				new t(16, 2, "a_texCoord0"));
		this.mesh.a(vertices);
		return this.mesh;
	}

	/**
	 * Adds a shockwave centred on the given world position.
	 */
	public void addWave(WaveType type, float x, float y) {
		this.waves.add(new Wave(type, x, y));
	}

	/**
	 * When enabled, only the blur is drawn and waves are neither advanced nor expired.
	 */
	public void render(c_2 sceneBuffer, Matrix4 projTrans, float delta) {
		if (enabled) {
			renderBlur(sceneBuffer, projTrans, delta);
			return;
		}
		renderShockwaves(sceneBuffer, projTrans, delta);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	class Wave {
		WaveType type;
		float centerX;
		float centerY;
		float time;
		float age;

		public Wave(WaveType type, float cx, float cy) {
			this.type = type;
			this.centerX = cx;
			this.centerY = cy;
			this.time = type.damping;
		}

		public void update(float delta) {
			this.time += type.growth * delta;
			// Expansion wraps to 0 on reaching 1 instead of clamping.
			time = this.time >= 1.0f ? 0 : time;
			age += delta;
		}

		public boolean isAlive() {
			return age < type.duration;
		}
	}

	public static enum WaveType {
		/**
		 * Constructor order is duration, damping, speed, e.g. NORMAL lasts 0.3 seconds, starts at
		 * 0.03 and grows 0.25 per second.
		 */
		NORMAL(0.3f, 0.03f, 0.25f), QUICK(0.2f, 0.04f, 0.3f), SUPER(1.0f, 0.05f, 0.25f);
		// time it takes to pass completely
		float duration;
		// wave propagation speed
		float growth;
		// expansion value to start from [0-1]
		float damping;

		WaveType(float duration, float damping, float speed) {
			this.duration = duration;
			this.growth = speed;
			this.damping = damping;
		}
	}
}
