#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D sceneTex;
uniform vec3 shockParams;
uniform float centerX0, centerY0, time0;
uniform float centerX1, centerY1, time1;
uniform float centerX2, centerY2, time2;
uniform float centerX3, centerY3, time3;
uniform float centerX4, centerY4, time4;
uniform float centerX5, centerY5, time5;
uniform float centerX6, centerY6, time6;
uniform float centerX7, centerY7, time7;
uniform float centerX8, centerY8, time8;
uniform float centerX9, centerY9, time9;
varying vec2 v_texCoords;

vec2 wave(vec2 uv, float cx, float cy, float t) {
  vec2 c = vec2(cx, cy);
  float dist = distance(uv, c);
  if (t > 0.0 && dist > 0.0 && dist <= t + shockParams.z && dist >= t - shockParams.z) {
    float diff = dist - t;
    float d = diff * (1.0 - pow(abs(diff * shockParams.x), shockParams.y));
    uv += normalize(uv - c) * d;
  }
  return uv;
}

void main() {
  vec2 uv = v_texCoords;
  uv = wave(uv, centerX0, centerY0, time0);
  uv = wave(uv, centerX1, centerY1, time1);
  uv = wave(uv, centerX2, centerY2, time2);
  uv = wave(uv, centerX3, centerY3, time3);
  uv = wave(uv, centerX4, centerY4, time4);
  uv = wave(uv, centerX5, centerY5, time5);
  uv = wave(uv, centerX6, centerY6, time6);
  uv = wave(uv, centerX7, centerY7, time7);
  uv = wave(uv, centerX8, centerY8, time8);
  uv = wave(uv, centerX9, centerY9, time9);
  gl_FragColor = texture2D(sceneTex, uv);
}
