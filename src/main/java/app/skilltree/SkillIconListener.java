package app.skilltree;

import app.core.GameApp;

/**
 * Listener on a skill icon: enter opens a panel, exit and touch events dismiss it.
 */
class SkillIconListener extends c.a.a.i.a.c.f {
	final SkillTreeGroup owner;
	final int skillIndex;

	SkillIconListener(SkillTreeGroup owner, int skillIndex) {
		this.owner = owner;
		this.skillIndex = skillIndex;
	}

	@Override
	public void a(c.a.a.i.a.f event, float x, float y, int pointer, c.a.a.i.a.b_2 actor) {
		super.a(event, x, y, pointer, actor);
		// A panel is produced only when a listener exists and the check c() passes; read-only
		// trees get the upgrade view built from the tracker.
		if (owner.listener != null && c()){
            c.a.a.i.a.e_2 actor2;
			if (owner.readOnly){
				actor2 = new UpgradeInfoPanel(owner.tracker, skillIndex, owner.scale);
			}else{
				actor2 = new DescriptionPanel(skillIndex, owner.scale);
			}

			owner.listener.onSelect(actor2);
		}
	}

	@Override
	public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
		// On touch devices every press or drag dismisses the panel, because there is no hover to
		// close it.
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		return super.a(event, x, y, pointer, button);
	}

	@Override
	public void b(c.a.a.i.a.f event, float x, float y, int pointer){
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		super.b(event, x, y, pointer);
	}

	@Override
	public void b(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		super.b(event, x, y, pointer, button);
	}

	@Override
	public void b(c.a.a.i.a.f event, float x, float y, int pointer, c.a.a.i.a.b_2 actor) {
		super.b(event, x, y, pointer, actor);
		// Leaving the icon always dismisses, whatever the device.
		owner.dismiss();
	}
}
