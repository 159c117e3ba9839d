/*
 * Turns the local hero's battle events into packets and hands them to the match's send method.
 * Each callback writes its fields through a DataOutputStream opened on a PacketWriter, and the
 * number passed to that constructor identifies the event. A state field records the last reported
 * action, and the movement callbacks use it to skip redundant or conflicting packets. IO errors
 * are printed and that event's packet is dropped.
 */
package app.battle.net;

import game.buff.BuffType;
import app.entity.Creature.Facing;
import app.entity.DamageType;
import app.entity.Hero;

import java.io.DataOutputStream;
import java.io.IOException;

public class PacketActionSender implements BattleListener, ActionSender {
	private ArenaMatch game;
	private Hero player;
	private long lastRunTime;
	private Facing lastRunDirection;
	private Facing lastRunSecondary;
	private int fireSkillId;
	private Facing fireSkillDirection;
	private ActionState state;
	/**
	 * Creating the object is enough to start reporting, because it registers itself as the hero's
	 * listener; callers need not keep the reference.
	 */
	public PacketActionSender(Hero hero, ArenaMatch arena) {
		player=hero;
		game=arena;
		player.setListener(this);
	}
	@Override
	public void onBattleStart() {
		state=ActionState.BY_ATTACK;
		try {
			PacketWriter w=new PacketWriter(10);
			DataOutputStream out=w.openOutput();
			// Packet 10 carries a single zero byte as its body.
			out.writeByte(0);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onProgress(float power, int duration) {
		try {
			PacketWriter w=new PacketWriter(13);
			DataOutputStream out=w.openOutput();
			out.writeFloat(power);
			// writeByte keeps only the low 8 bits of duration, so 300 is sent as 44.
			out.writeByte(duration);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onTick(int id) {
		// COUNTER_ATK makes the next onMoveTo reset the state without sending.
		state=ActionState.COUNTER_ATK;
		try {
			PacketWriter w=new PacketWriter(12);
			DataOutputStream out=w.openOutput();
			out.writeInt(id);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDamage(int lifeCount, float force) {
		state=ActionState.BY_ATTACK;
		try {
			// Besides the event values, the hero's x, y and stats2 value follow, so the receiver
			// can resynchronize; onFlag and onUpdate append the same three floats.
			PacketWriter w=new PacketWriter(7);
			DataOutputStream out=w.openOutput();
			out.writeInt(lifeCount);
			out.writeFloat(force);
			out.writeFloat(player.getX());
			out.writeFloat(player.getY());
			out.writeFloat(player.getStats2().getValue());
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onEffectAt(int effectTmpl, Facing dir, float dirX, float dirY) {
		state=ActionState.FIRE_SKILL;
		fireSkillId=effectTmpl;
		fireSkillDirection=dir;
		try {
			PacketWriter w=new PacketWriter(5);
			DataOutputStream out=w.openOutput();
			// The template id is narrowed to a short, so ids above 32767 wrap; for example, 40000
			// is sent as -25536.
			out.writeShort((short) effectTmpl);
			out.writeFloat(dirX);
			out.writeFloat(dirY);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onSpawn(int value, DamageType type) {
		state=ActionState.BY_HEAL;
		try {
			PacketWriter w = new PacketWriter(9);
			DataOutputStream out=w.openOutput();
			// The damage type's code byte comes first, then the int amount.
			out.writeByte(type.code);
			out.writeInt(value);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFlag(int value, boolean critical, boolean special, float force) {
		state=ActionState.BY_ATTACK;
		try {
			PacketWriter w=new PacketWriter(6);
			DataOutputStream out=w.openOutput();
			out.writeInt(value);
			out.writeBoolean(critical);
			out.writeBoolean(special);
			out.writeFloat(force);
			out.writeFloat(player.getX());
			out.writeFloat(player.getY());
			out.writeFloat(player.getStats2().getValue());
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPlayEffect(BuffType buffType, String effectTmpl, float dirX,
			float dirY) {
		try {
			PacketWriter w=new PacketWriter(11);
			DataOutputStream out=w.openOutput();
			// The buff type travels as its enum name in length-prefixed UTF, so the receiver has
			// to look it up by name.
			out.writeUTF(buffType.name());
			out.writeUTF(effectTmpl);
			out.writeFloat(dirX);
			out.writeFloat(dirY);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onMoveTo(Facing anim, float x, float y) {
		// While the hero is attacking, no position is reported at all.
		if(player.isAttacking())
			return;
		// After an ATTACK or COUNTER_ATK report, the first onMoveTo only resets the state to STAND
		// and sends nothing. Later calls find STAND and send packet 3.
		if(state!=ActionState.ATTACK&&state!=ActionState.COUNTER_ATK) {
			state=ActionState.STAND;
			try {
				PacketWriter w=new PacketWriter(3);
				DataOutputStream out=w.openOutput();
				out.writeByte(anim.index);
				out.writeFloat(x);
				out.writeFloat(y);
				out.flush();
				game.send(w);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			state=ActionState.STAND;
		}
	}
	@Override
	public void onMoveAndFace(Facing anim, float x, boolean forward, float dirX,
			float dirY) {
		// This state makes the next onMoveTo skip its packet, so a position does not overwrite the
		// attack move.
		state=ActionState.ATTACK;
		try {
			PacketWriter w=new PacketWriter(4);
			DataOutputStream out=w.openOutput();
			out.writeByte(anim.index);
			out.writeFloat(x);
			out.writeFloat(dirX);
			out.writeFloat(dirY);
			out.writeBoolean(forward);
			
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onMoveTogether(Facing anim, Facing anim2, float dirX,
			float dirY) {
		// Run updates are suppressed while the hero attacks, stabs or is in a skill.
		if(player.isAttacking()||player.isStabbing()||player.isInSkill())
			return;
		// A repeated run in the same directions right after a STAND clears the state to NONE and
		// sends nothing; an identical call after that reaches the throttle below.
		if(state==ActionState.STAND && lastRunDirection==anim && lastRunSecondary==anim2) {
			state=ActionState.NONE;
			return;
		}
		// A call within 200 ms of lastRunTime is dropped and moves lastRunTime to now. lastRunTime
		// changes only here, never when a packet is sent.
		if(System.currentTimeMillis()-lastRunTime<200) {
			lastRunTime=System.currentTimeMillis();
			return;
		}
		state=ActionState.RUN;
		lastRunDirection=anim;
		lastRunSecondary=anim2;
		try {
			PacketWriter w=new PacketWriter(2);
			DataOutputStream out=w.openOutput();
			out.writeByte(anim.index);
			// 0xff marks that there is no secondary direction.
			if(anim2==null)
				out.writeByte(0xff);
			else
				out.writeByte(anim2.index);
			out.writeFloat(dirX);
			out.writeFloat(dirY);
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpdate(int lifeCount, float force) {
		state=ActionState.BY_ATTACK;
		try {
			// Same layout as packet 7 from onDamage, sent under number 8.
			PacketWriter w=new PacketWriter(8);
			DataOutputStream out=w.openOutput();
			out.writeInt(lifeCount);
			out.writeFloat(force);
			out.writeFloat(player.getX());
			out.writeFloat(player.getY());
			out.writeFloat(player.getStats2().getValue());
			out.flush();
			game.send(w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
