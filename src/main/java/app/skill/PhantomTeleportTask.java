/*
 * Deferred action that moves the phantom skill's caster to the stored phantom coordinates when
 * run.
 */
package app.skill;

class PhantomTeleportTask implements Runnable {
	final PhantomSkill	owner;
	final float			x;
	final float			y;

	PhantomTeleportTask(final PhantomSkill owner,final float x,final float y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		owner.caster.moveTo(x, y);
	}
}
