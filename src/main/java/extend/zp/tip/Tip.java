/*
 * One offered action. TipManager.addTip gives it an id, its weight decides between players'
 * choices, and its rule's action runs when it wins.
 */
package extend.zp.tip;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

/**
 * 提示：玩家可以做的一个操作
 */
public class Tip
{
	/**
	 * Starts at 1 within one player's list; 0 is the pass answer.
	 */
	public int id;
	public int card;
	public ITArray opcard;
	/**
	 * Higher wins when several players choose; a tie keeps the first one met.
	 */
	public int weight;
	public IRuleBase rule;
	/** 同 OpCard 的类型，8为胡 */
	public int type;
	/** 比牌：手里还剩的同张的放法 */
	public ITArray bi_list = TArray.newInstance();

	public Tip(int card, ITArray opcard, int weight, IRuleBase rule, int type)
	{
		this.card = card;
		this.opcard = opcard;
		this.weight = weight;
		this.rule = rule;
		this.type = type;
	}
}
