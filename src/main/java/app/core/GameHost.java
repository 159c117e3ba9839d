package app.core;

import app.battle.net.ConnectionListener;
import app.battle.net.Session;

import java.util.Map;

/**
 * GameApp keeps the single instance in a static field, and Config reads isOver from it during
 * class initialisation.
 */
public interface GameHost {
	public float getProgress();
	public Session connect(ConnectionListener listener);
	public void setValue(int tag, int value);
	public void setFlag(int tag, int index, boolean enable);
	public void setIntCallback(int tag, IntCallback callback);
	public void setText(int tag, String text);
	public void setData(int tag, Map<String, Object> data);
	public void setBoolCallback(BoolCallback callback);
	public boolean applyFlag(boolean flag);
	public void reset();
	public boolean isReady();
	public boolean isOver();
	public boolean hasSave();
	public void save();
	public void quit();
	public boolean isPaused();
	public void pause();
	public void nextTurn();
	public void resume();
}
