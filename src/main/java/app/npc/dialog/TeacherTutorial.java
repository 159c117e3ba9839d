/*
 * Runs an eight-step tutorial dialogue in which each step is tracked by an item count: 0 not
 * started, 1 after accepting, 2 ready to finish, 3 done. Parallel arrays give each step's item
 * index, intro line range, in-progress line and finishing line. begin() shows the line for the
 * first unfinished step, and onChoice() advances intro lines, accepts a step, or at a finishing
 * line grants rewards and calls begin() so the next step opens.
 */
package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

/**
 * The tutorial teacher.
 */
public class TeacherTutorial extends NpcBehavior
{
	/**
	 * Set by begin() only when a line is shown to a non-null player; onChoice() reuses it.
	 */
	Hero player;
	
	/** The item indices of tutorial steps. */
	int[] stepIds = new int[]{1, 2, 3, 5, 10, 11, 16, 17};

	/** The text indices of tutorial steps. */
	int[] rangeStarts = new int[]{0, 5, 9, 14, 19, 25, 29, 34};
	/** The text indices of tutorial steps. */
	int[] rangeEnds = new int[]{2, 6, 10, 16, 22, 26, 31, 35};
	/** The text indices of tutorial steps. */
	int[] midPoints = new int[]{3, 7, 11, 17, 23, 27, 32, 36};
	/** The text indices of tutorial steps. */
	int[] exitPoints = new int[]{4, 8, 13, 18, 24, 28, 33, 37};
	
	@Override
	public NpcDialog.Availability getAvailability()
	{
		// A step at count 1 or 2 is reported first, even if an earlier step is still 0; NONE means
		// every step sits at another count, such as 3.
		for(int i : stepIds)
		{
			if (controller.getItemCount(i) == 1 || controller.getItemCount(i) == 2)
				return NpcDialog.Availability.IN_PROGRESS_MAIN;
		}
		
		for(int i : stepIds)
		{
			if (controller.getItemCount(i) == 0)
				return NpcDialog.Availability.ACCEPTABLE_MAIN;
		}
		
		return NpcDialog.Availability.NONE;
	}
	
	/**
	 * Called if the player chose a reply.
	 */
	@Override
	public boolean onChoice(int id, boolean fromClick)
	{
		for(int i = 0; i < stepIds.length; i ++)
		{
			if (id >= rangeStarts[i] && id < rangeEnds[i])
			{
				controller.setLine(id + 1);
				controller.begin(player);
				return true;
			}
			
			if (id == rangeEnds[i])
			{
				if (fromClick)
				{
					controller.setStat(stepIds[i], 1);
					controller.endTalk(player);
				}
				return true;
			}
		}
		
		
		if (id == 4 && controller.getItemCount(1) == 2)
		{
			controller.setLine(5);
			
			controller.addStat(51, 5);
			controller.showEffect(35, true, 0.5f);
			controller.showEffect(3, true, 0.5f);
			controller.setStat(1, 3);
		}
		else if (id == 8)
		{
			controller.setStat(2, 3);
			controller.grantSkillScroll(6);
			controller.showEffect(50, true, 0.5f);
		}
		else if (id == 13 && controller.getItemCount(3) == 2)
		{
			controller.setStat(3, 3);
			controller.showEffect(16, true, 0.55f);
			controller.showEffect(17, true, 0.6f);
			controller.grantSkillScroll(23);
		}
		else if (id == 18 && controller.getItemCount(5) == 2)
		{
			controller.setStat(5, 3);
			controller.addStat(52, 10);
			controller.setWorldPaused();
			controller.showConstellation(4);
		}
		else if (id == 24 && controller.getItemCount(10) == 2)
		{
			controller.setStat(10, 3);
			controller.grantSkillScroll(controller.hasFlag(66) ? 57 : 66);
		}
		else if (id == 28 && fromClick && controller.getItemCount(11) == 2)
		{
			// This branch refreshes and calls begin() itself, then shows the HUD before returning.
			controller.setStat(11, 3);
			controller.showConstellation(9);
			controller.refreshInventory();
			begin(player);
			controller.setHudVisible();
			return true;
		}
		else if (id == 33 && fromClick && controller.getItemCount(16) == 2)
		{
			controller.setStat(16, 3);
			controller.grantGem(16);
			controller.grantGem(16);
		}
		else if (id == 37 && fromClick && controller.getItemCount(17) == 2)
		{
			controller.setStat(17, 3);
			controller.showConstellation(8);
		}
		else
		{
			// Any other id, or a finishing id with an unmet count, changes nothing.
			return true;
		}
		
		controller.refreshInventory();
		begin(player);
		return true;
	}
	
	@Override
	public boolean begin(Hero player)
	{
		// The first step at count 0, 1 or 2 decides the line; if no step is, no line is set and
		// the talk doesn't start. The result is false in every case.
		boolean set = false;
		for(int i = 0; i < stepIds.length; i ++)
		{
			int count = controller.getItemCount(stepIds[i]);
			if (count == 0)
			{
				controller.setLine(rangeStarts[i]);
				set = true;
				break;
			}
			else if (count == 1)
			{
				controller.setLine(midPoints[i]);
				set = true;
				break;
			}
			else if (count == 2)
			{
				controller.setLine(exitPoints[i]);
				set = true;
				break;
			}
		}
		
		if (set && player != null)
		{
			controller.begin(player);
			this.player = player;
		}
		
		return false;
	}
	
	@Override
	public void loadText()
	{
		// Names the speaker, then adds the 38 TEACHER_TEXT lines in numeric order.
		controller.setText(TextDb.getText("TEACHER_NAME"));
		controller.addLine(TextDb.getText("TEACHER_TEXT1"));
		controller.addLine(TextDb.getText("TEACHER_TEXT2"));
		controller.addLine(TextDb.getText("TEACHER_TEXT3"));
		controller.addLine(TextDb.getText("TEACHER_TEXT4"));
		controller.addLine(TextDb.getText("TEACHER_TEXT5"));
		controller.addLine(TextDb.getText("TEACHER_TEXT6"));
		controller.addLine(TextDb.getText("TEACHER_TEXT7"));
		controller.addLine(TextDb.getText("TEACHER_TEXT8"));
		controller.addLine(TextDb.getText("TEACHER_TEXT9"));
		controller.addLine(TextDb.getText("TEACHER_TEXT10"));
		controller.addLine(TextDb.getText("TEACHER_TEXT11"));
		controller.addLine(TextDb.getText("TEACHER_TEXT12"));
		controller.addLine(TextDb.getText("TEACHER_TEXT13"));
		controller.addLine(TextDb.getText("TEACHER_TEXT14"));
		controller.addLine(TextDb.getText("TEACHER_TEXT15"));
		controller.addLine(TextDb.getText("TEACHER_TEXT16"));
		controller.addLine(TextDb.getText("TEACHER_TEXT17"));
		controller.addLine(TextDb.getText("TEACHER_TEXT18"));
		controller.addLine(TextDb.getText("TEACHER_TEXT19"));
		controller.addLine(TextDb.getText("TEACHER_TEXT20"));
		controller.addLine(TextDb.getText("TEACHER_TEXT21"));
		controller.addLine(TextDb.getText("TEACHER_TEXT22"));
		controller.addLine(TextDb.getText("TEACHER_TEXT23"));
		controller.addLine(TextDb.getText("TEACHER_TEXT24"));
		controller.addLine(TextDb.getText("TEACHER_TEXT25"));
		controller.addLine(TextDb.getText("TEACHER_TEXT26"));
		controller.addLine(TextDb.getText("TEACHER_TEXT27"));
		controller.addLine(TextDb.getText("TEACHER_TEXT28"));
		controller.addLine(TextDb.getText("TEACHER_TEXT29"));
		controller.addLine(TextDb.getText("TEACHER_TEXT30"));
		controller.addLine(TextDb.getText("TEACHER_TEXT31"));
		controller.addLine(TextDb.getText("TEACHER_TEXT32"));
		controller.addLine(TextDb.getText("TEACHER_TEXT33"));
		controller.addLine(TextDb.getText("TEACHER_TEXT34"));
		controller.addLine(TextDb.getText("TEACHER_TEXT35"));
		controller.addLine(TextDb.getText("TEACHER_TEXT36"));
		controller.addLine(TextDb.getText("TEACHER_TEXT37"));
		controller.addLine(TextDb.getText("TEACHER_TEXT38"));
	}
}
