/*
 * Maps event ids to ordered rule lists, one for the acting player and one for every other player.
 * condition checks only the acting player and either enters the draw-tip state or moves the state
 * on. conditionEx checks the acting player and then every other player, changing state only when
 * the acting player gets tips. check clears the player's tips, runs the rules in order, stops
 * early if a rule changed the player's state, and when any tip remains registers the manager in
 * the room's tipMap and sends 814.
 */
package extend.zp.player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.game.Global;
import com.game.data.Player;
import com.game.state.StateBase;

import extend.zp.EXPlayer;
import extend.zp.player.rule.RuleChi;
import extend.zp.player.rule.RuleDealLiu;
import extend.zp.player.rule.RuleDealTi;
import extend.zp.player.rule.RuleDrawChi;
import extend.zp.player.rule.RuleDrawPong;
import extend.zp.player.rule.RuleHu;
import extend.zp.player.rule.RuleLiu;
import extend.zp.player.rule.RulePong;
import extend.zp.player.rule.RuleWei;
import extend.zp.player.rule.RuleWeiLiu;
import extend.zp.player.state.EXPlayerDrawTipState;
import extend.zp.tip.IRuleBase;

/**
 * 规则管理：按事件号检查当前玩家和其他玩家的规则。
 * 1 摸牌 9 溜、碰摸牌后 10 出牌 12 偎后 13 吃碰后 14 亮出摸牌
 */
public class PlayerRuleManager
{
	/** 当前玩家的规则 */
	private HashMap<Integer, List<IRuleBase>> ruleMap = new HashMap<Integer, List<IRuleBase>>();

	/** 其他玩家的规则 */
	private HashMap<Integer, List<IRuleBase>> otherRuleMap = new HashMap<Integer, List<IRuleBase>>();

	public PlayerRuleManager()
	{
		// These instances are shared by several lists: dealLiu in 9, 13 and 14, drawChi in both
		// maps for 14, hu in 14 and the others' 10.
		IRuleBase dealLiu = new RuleDealLiu();
		IRuleBase drawChi = new RuleDrawChi();
		IRuleBase hu = new RuleHu();
		ruleMap.put(1, Arrays.asList(new RuleDealTi()));
		ruleMap.put(9, Arrays.asList(dealLiu));
		ruleMap.put(12, Arrays.asList(new RuleWeiLiu()));
		ruleMap.put(13, Arrays.asList(dealLiu));
		// List order sets tip order, so ids follow wei, liu, deal liu, chow, win.
		ruleMap.put(14, Arrays.asList(new RuleWei(), new RuleLiu(), dealLiu, drawChi, hu));
		otherRuleMap.put(14, Arrays.asList(new RuleDrawPong(), drawChi));
		otherRuleMap.put(10, Arrays.asList(new RulePong(), new RuleChi(), hu));
	}

	/** 检查玩家的规则：有提示则等他应答，没有则他的状态接着走 */
	public void condition(int id, EXPlayer player)
	{
		if (check(ruleMap.get(id), player))
		{
			player.stateMachine.changeState(Global.getState(EXPlayerDrawTipState.class));
		} else
		{
			// With no tips, or no rules for the id, the state simply moves on.
			player.stateMachine.toNextState();
		}
	}

	/** 检查当前玩家和其他玩家的规则，提示收进 tipMap，不推进状态 */
	public void conditionEx(int id, EXPlayer player)
	{
		if (check(ruleMap.get(id), player))
			player.stateMachine.changeState(Global.getState(EXPlayerDrawTipState.class));

		// Others are checked even when the acting player got tips, so several managers can wait in
		// tipMap at once.
		for (Player other : player.room.playerMapById.values())
		{
			if (other != player)
				check(otherRuleMap.get(id), (EXPlayer) other);
		}
	}

	private boolean check(List<IRuleBase> rules, EXPlayer player)
	{
		// No rules for the event: returns without clearing the old tips.
		if (rules == null)
			return false;
		// Cleared first so tips from an earlier event are not re-sent.
		player.tipMgr.clean();
		// Snapshot used to notice a rule that acted at once instead of offering a tip.
		StateBase<?> state = player.stateMachine.curState;
		for (IRuleBase rule : rules)
		{
			rule.condition(player);
			// 规则已直接执行（如 kawai=0 的偎）
			if (player.stateMachine.curState != state)
				break;
		}
		if (player.tipMgr.tipList.isEmpty())
			return false;
		// doAction waits until every manager registered here has answered.
		player.getRoom().tipMap.put(player.playerid, player.tipMgr);
		player.tipMgr.sendTip();
		return true;
	}
}
