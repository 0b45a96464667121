/*
 * Chows the active player's drawn card instead of the discard: the drawn card is cleared when
 * taken, and the next state is PRDrawChiState.
 */
package extend.zp.player.rule;

import com.game.state.StateBase;

import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.player.rulestate.PRDrawChiState;

/**
 * <p>Description: 检查摸牌时的吃规则</p>
 */
public class RuleDrawChi extends RuleChi
{
	@Override
	protected int eventCard(EXRoom room)
	{
		return ((EXPlayer) room.playerMapBySeat.get(room.activeSeat)).drawCard;
	}

	@Override
	protected void takeEventCard(EXRoom room)
	{
		((EXPlayer) room.playerMapBySeat.get(room.activeSeat)).drawCard = 0;
	}

	@Override
	protected Class<? extends StateBase<EXPlayer>> nextState()
	{
		return PRDrawChiState.class;
	}
}
