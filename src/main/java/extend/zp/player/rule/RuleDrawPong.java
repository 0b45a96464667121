/*
 * Pong check on the active player's drawn card; choosing it switches to PRDrawPongState instead of
 * PRPongState.
 */
package extend.zp.player.rule;

import com.game.Global;

import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.player.rulestate.PRDrawPongState;

/**
 * <p>Description: 检查摸牌时的碰规则</p>
 */
public class RuleDrawPong extends RulePong
{
	@Override
	protected int eventCard(EXRoom room)
	{
		return ((EXPlayer) room.playerMapBySeat.get(room.activeSeat)).drawCard;
	}

	@Override
	public void action(EXPlayer player)
	{
		player.stateMachine.changeState(Global.getState(PRDrawPongState.class));
	}
}
