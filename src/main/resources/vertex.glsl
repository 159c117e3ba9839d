attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec2 v_texCoords;

void main() {
  v_texCoords = vec2(a_texCoord0.x, 1.0 - a_texCoord0.y);
  gl_Position = u_projTrans * vec4(a_position, 1.0);
}
