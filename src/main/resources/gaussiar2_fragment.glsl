#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D sceneTex;
uniform float resolution;
uniform float radius;
uniform vec2 xyOffset;
varying vec2 v_texCoords;

void main() {
  vec2 step = xyOffset * radius / resolution;
  vec4 sum = texture2D(sceneTex, v_texCoords) * 0.4;
  sum += texture2D(sceneTex, v_texCoords - step) * 0.2;
  sum += texture2D(sceneTex, v_texCoords + step) * 0.2;
  sum += texture2D(sceneTex, v_texCoords - 2.0 * step) * 0.1;
  sum += texture2D(sceneTex, v_texCoords + 2.0 * step) * 0.1;
  gl_FragColor = sum;
}
