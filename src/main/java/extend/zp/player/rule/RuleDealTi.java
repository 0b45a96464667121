/*
 * Scans the hand for cards held exactly four times and lays each down as a concealed group, adding
 * it to the player's groups and operation list.
 */
package extend.zp.player.rule;

import extend.zp.EXPlayer;
import extend.zp.OpCard;
import extend.zp.tip.IRuleBase;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

import java.util.Map;

/**
 * <p>Description: 检查暗、加摸牌时的提规则</p>
 */
public class RuleDealTi implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(player.cardInhand);
		for (Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			int card = entry.getKey();
			int num = entry.getValue();
			if (num == 4)
			{
				// 暗提
				player.tiCount++;
				CardUtil.removeCard(player.cardInhand, card, num);
				player.tiGroup.add(new int[] { card, card, card, card });
				player.opCardList.add(new OpCard(7, card, card, card, Paixing.caclHuxi(7, card), true, 2, card));
			}
		}

		// Returns false even when groups were laid down, so all the work here happens as a side
		// effect.
		return false;
	}

	@Override
	public void action(EXPlayer player)
	{
	}
}
