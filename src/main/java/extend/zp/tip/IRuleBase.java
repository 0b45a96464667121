/*
 * Rule contract: condition adds tips, action carries out the chosen one.
 */
package extend.zp.tip;

import extend.zp.EXPlayer;

public interface IRuleBase
{
	/** 检查规则，可用时向玩家添加提示 */
	boolean condition(EXPlayer player);

	/** 玩家选了本规则的提示 */
	void action(EXPlayer player);
}
