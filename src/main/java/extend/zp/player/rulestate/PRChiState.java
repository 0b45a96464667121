/*
 * enter clears biCard, isTingHu and isDiHu, settles the dead-put state, and then calls toNextState
 * at once. toNextState either pauses the player for pending tips or sends them to the discard
 * state.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.player.state.PlayerPauseState;
import com.game.state.StateBase;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.player.state.EXPlayerDrawTipState;

public class PRChiState extends StateBase<EXPlayer>
{
	@Override
	public void enter(EXPlayer player)
	{
		player.biCard = 0;
		player.isTingHu = false;
		player.isDiHu = false;

		player.handleDeadPut();

		toNextState(player);
	}

	@Override
	public void execute(EXPlayer player, String cmd, int ptype, Object pval)
	{

	}

	@Override
	public void toNextState(EXPlayer player)
	{
		// When the room is not all-pass, rule set 13 is checked. If tipMap is non-empty
		// afterwards, the method returns early and pauses the player unless they are already in
		// EXPlayerDrawTipState. The discard state is reached only when no tips are pending.
		if (!player.getRoom().isAllPass)
		{
			EXMainServer.playerRuleMgr.conditionEx(13, player);
			if (player.getRoom().tipMap.size() != 0)
			{
				// 向玩家提示当前可用操作
				if (!(player.stateMachine.curState instanceof EXPlayerDrawTipState))
				{
					player.stateMachine.changeState(Global.getState(PlayerPauseState.class));
				}
				return;
			}
		}

		player.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));

	}

	@Override
	public void exit(EXPlayer player)
	{

	}

}
