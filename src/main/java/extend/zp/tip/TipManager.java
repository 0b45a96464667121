/*
 * Holds one player's tips keyed by id, and their answer. doAction records the answer, and once
 * every manager in the room's tipMap has answered it picks the chosen tip with the highest weight.
 * It then records passes, cleans every manager and clears the map. Finally it either resumes the
 * active player's interrupted state or runs the chosen rule.
 */
package extend.zp.tip;

import java.util.LinkedHashMap;
import java.util.Map;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import extend.zp.EXPlayer;
import extend.zp.EXRoom;

/**
 * 一个玩家的提示，和他的应答
 */
public class TipManager
{
	private EXPlayer owner;

	public Map<Integer, Tip> tipList = new LinkedHashMap<Integer, Tip>();

	/** 玩家选的提示，过为 null */
	public Tip chosen;

	public boolean answered;

	public TipManager(EXPlayer owner)
	{
		this.owner = owner;
	}

	public void addTip(Tip tip)
	{
		// Ids run 1, 2, 3 in order added and restart at 1 after clean.
		tip.id = tipList.size() + 1;
		tipList.put(tip.id, tip);
	}

	public void clean()
	{
		tipList.clear();
		chosen = null;
		answered = false;
	}

	/** 把提示发给玩家的客户端 */
	public void sendTip()
	{
		ITArray list = TArray.newInstance();
		for (Tip tip : tipList.values())
		{
			ITObject obj = new TObject();
			obj.putInt("id", tip.id);
			obj.putInt("type", tip.type);
			obj.putInt("card", tip.card);
			obj.putTArray("opcard", tip.opcard);
			obj.putTArray("bi_list", tip.bi_list);
			list.addTObject(obj);
		}
		ITObject param = new TObject();
		param.putTArray("tip_list", list);
		owner.sendEvent("814", param);
	}

	/**
	 * 玩家应答：id 为 0 是过，bi 是比牌放法的序号。
	 * 有提示的玩家都应答后，选中的提示里权重最大的执行；都过则当前玩家被打断的状态接着走
	 */
	public void doAction(int id, int bi)
	{
		EXRoom room = owner.getRoom();
		// Ignores repeat answers and answers from a manager not waiting in tipMap.
		if (answered || room.tipMap.get(owner.playerid) != this)
			return;
		Tip tip = tipList.get(id);
		// bi must be non-negative, and below bi_list's size when that list is not empty. Example:
		// size 2 allows 0 or 1. Id 0 skips this check, and tipList has no key 0, so chosen becomes
		// null.
		if (id != 0 && (tip == null || bi < 0 || (tip.bi_list.size() > 0 && bi >= tip.bi_list.size())))
			return;
		answered = true;
		chosen = tip;
		owner.biCard = bi;

		TipManager best = null;
		for (TipManager mgr : room.tipMap.values())
		{
			// Stops here while anyone has not answered; the last answer does the resolving.
			if (!mgr.answered)
				return;
			// Strictly greater, so a tie keeps the manager met first in tipMap's iteration.
			if (mgr.chosen != null && (best == null || mgr.chosen.weight > best.chosen.weight))
				best = mgr;
		}
		Tip action = best == null ? null : best.chosen;
		for (TipManager mgr : room.tipMap.values())
		{
			// pass runs before clean, since clean empties tipList.
			if (mgr.chosen == null)
				mgr.pass();
			mgr.clean();
		}
		room.tipMap.clear();
		room.isAllPass = action == null;
		if (action == null)
		{
			EXPlayer activePlayer = (EXPlayer) room.playerMapBySeat.get(room.activeSeat);
			// Nobody acted, so the active player's interrupted state goes on.
			activePlayer.stateMachine.lastState.toNextState(activePlayer);
		} else
		{
			// Set before the rule runs, because actions read player.actionTip.
			best.owner.actionTip = action;
			action.rule.action(best.owner);
		}
	}

	/** 过碰的牌记入臭碰，过吃的牌记入臭吃 */
	private void pass()
	{
		for (Tip tip : tipList.values())
		{
			if (tip.type == 2)
			{
				owner.chouPongSet.add(tip.card);
			} else if (tip.type == 1)
			{
				// Copies the player's whole notChi set and type map, not just this tip's card.
				owner.chouChiSet.addAll(owner.notChiSet);
				owner.chouChiTypeMap.putAll(owner.notChiTypeMap);
			}
		}
	}
}
