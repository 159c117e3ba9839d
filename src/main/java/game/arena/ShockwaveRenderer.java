/*
 * Post-processes a rendered scene by drawing the scene framebuffer's texture on a full-screen quad
 * through one of two shaders. While blur is enabled it uses a blur shader; otherwise it uses a
 * shockwave shader driven by up to ten waves. addWave records waves in world coordinates, and each
 * shockwave render ages them, drops expired ones and converts the rest to screen fractions for the
 * uniforms. The constructor throws IllegalArgumentException if either shader fails to compile.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

import app.core.Config;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class ShockwaveRenderer {
	private ShaderProgram shockShader, blurShader;
	private Mesh mesh;
	private BattleStage game;
	private ArrayList<Wave> waves;
	private boolean enabled;

	public ShockwaveRenderer(BattleStage game) {
		this.game = game;
		String vertex = Gdx.files.internal("vertex.glsl").readString();
		String fragment = Gdx.files.internal("fragment.glsl").readString();
		this.shockShader = new ShaderProgram(vertex, fragment);
		if (!shockShader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: " + shockShader.getLog());
		}
		vertex = Gdx.files.internal("guassiar_vertex.glsl").readString();
		fragment = Gdx.files.internal("gaussiar2_fragment.glsl").readString();
		this.blurShader = new ShaderProgram(vertex, fragment);
		if (!blurShader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: " + blurShader.getLog());
		}
		float w = Config.defaultWidth, h = Config.defaultHeight;
		// The quad is centred on the origin and covers the default screen size.
		this.mesh = createQuad(-w / 2, -h / 2, w, h);
		this.waves = new ArrayList<Wave>();
	}

	private void renderBlur(FrameBuffer sceneBuffer, Matrix4 projTrans, float delta) {
		sceneBuffer.getColorBufferTexture().bind(0);

		// blur
		blurShader.begin();
		blurShader.setUniformMatrix("u_projTrans", projTrans);
		blurShader.setUniformi("sceneTex", 0);
		blurShader.setUniformf("resolution", 1024.0f);
		blurShader.setUniformf("radius", 3.0f);
		blurShader.setUniformf("xyOffset", new com.badlogic.gdx.math.Vector2(0.8f, 0.5f));
		mesh.render(blurShader, 4);
		blurShader.end();
	}

	private void renderShockwaves(FrameBuffer sceneBuffer, Matrix4 projTrans, float delta) {
		int waveCount = waves.size();
		float[] centerX = new float[waveCount];
		float[] centerY = new float[waveCount];
		float[] time = new float[waveCount];
		int aliveCount = 0;
		// Walking backwards lets waves.remove(i) drop expired waves without skipping the next one.
		// Surviving waves fill the arrays newest first, and waveCount ends equal to aliveCount.
		for (int i = waveCount - 1; i >= 0; i--) {
			Wave wave = waves.get(i);
			wave.update(delta);
			if (wave.isAlive()) {
				// Uses the entities' world-to-screen mapping divided by the screen size: with an
				// 800-pixel width, view x 20 and wave x 18, it gives (400 - 60) / 800 = 0.425.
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

		sceneBuffer.getColorBufferTexture().bind(0);

		// render
		shockShader.begin();
		shockShader.setUniformMatrix("u_projTrans", projTrans);
		shockShader.setUniformi("sceneTex", 0);
		// The shader has ten slots. Unused slots are zeroed so values from an earlier frame do not
		// linger, and waves beyond the tenth are not passed on.
		for (int i = 0; i <= 9; i++) {
			if (i < waveCount) {
				shockShader.setUniformf("centerX" + i, centerX[i]);
				shockShader.setUniformf("centerY" + i, centerY[i]);
				shockShader.setUniformf("time" + i, time[i]);
			} else {
				shockShader.setUniformf("centerX" + i, 0.0f);
				shockShader.setUniformf("centerY" + i, 0.0f);
				shockShader.setUniformf("time" + i, 0.0f);
			}
		}
		shockShader.setUniformf("shockParams", new com.badlogic.gdx.math.Vector3(30.0f, 8.0f, 0.03f));
		mesh.render(shockShader, 4);
		shockShader.end();
	}

	Mesh createQuad(float x, float y, float width, float height) {
		float u = 1.0f;
		float v = 1.0f;

		float x1 = x;
		float y1 = y;
		float x2 = x + width;
		float y2 = y + height;

		// Two triangles of six vertices, each holding x, y, z, u and v; v is 0 along the top edge
		// and 1 along the bottom.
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

		// Usage flags 1 and 16 are libGDX's Position and TextureCoordinates; primitive type 4,
		// used by both render calls, is GL_TRIANGLES.
		this.mesh = new Mesh(true, 6, 0, new VertexAttribute(1, 3, "a_position"),
				new VertexAttribute(16, 2, "a_texCoord0"));
		this.mesh.setVertices(vertices);
		return this.mesh;
	}

	/**
	 * Adds a shockwave centred on the given world position.
	 */
	public void addWave(WaveType type, float x, float y) {
		this.waves.add(new Wave(type, x, y));
	}

	public void render(FrameBuffer sceneBuffer, Matrix4 projTrans, float delta) {
		// With blur enabled the wave list is neither aged nor pruned, so waves wait until the
		// shockwave pass runs again.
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
			// time wraps to 0 once it reaches 1, but none of the presets gets there: NORMAL goes
			// from 0.03 to 0.105 over its 0.3-second life.
			time = this.time >= 1.0f ? 0 : time;
			age += delta;
		}

		public boolean isAlive() {
			return age < type.duration;
		}
	}

	public static enum WaveType {
		NORMAL(0.3f, 0.03f, 0.25f), QUICK(0.2f, 0.04f, 0.3f), SUPER(1.0f, 0.05f, 0.25f);
		// time it takes to pass completely
		float duration;
		// wave propagation speed
		float growth;
		// expansion value to start from [0-1]
		float damping;

		/**
		 * The arguments are duration, starting time and growth per second, in that order, so
		 * NORMAL starts at 0.03 and grows by 0.25 per second.
		 */
		WaveType(float duration, float damping, float speed) {
			this.duration = duration;
			this.growth = speed;
			this.damping = damping;
		}
	}

	public void setBlur(boolean enabled) {
		setEnabled(enabled);
	}
}
