/*
 * Holds one seat's state for a round of the card game. It tracks the hand, the discards, the melds
 * sorted by kind, the combined op-card list and the sets that block chi, pong or discards. chi()
 * runs a chain of eligibility checks, uses ChowCard to list every sequence the player could form,
 * files each one as a Tip in tipMgr and records which neighbouring cards to block. getReloadInfo()
 * and getShowHuXi() build the reconnect snapshot from the same op-card list. clear() resets the
 * per-round fields between hands.
 */
package extend.zp;

import com.game.Global;
import com.game.Util;
import com.game.data.Player;
import com.game.data.Room;
import com.game.data.Score;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.tip.TipManager;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.ChowCard;
import extend.zp.uitl.Paixing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class EXPlayer extends Player {

	public List<Integer> cardInhand;

	public List<Integer> outcardList;
	public List<Integer> outcardExList;
	
	public ITArray opCard;
	public int biCard;

	public List<int[]> tiGroup;
	public List<int[]> liuGroup;
	public List<int[]> paoGroup;
	public List<int[]> kanGroup;
	public List<int[]> pongGroup;
	public List<int[]> weiGroup;
	public List<int[]> chowGroup;
	/**
	 * Combined meld records, read by getReloadInfo, getShowHuXi and resetHuXi for their card
	 * counts and huXi totals.
	 */
	public List<OpCard> opCardList;
	
	public Stack<OpCard> handCard;
	
	public List<Integer> handCardEx;
	
	/**
	 * Cards this player may not chi; chi() refuses them unless chouChiTypeMap also has the card,
	 * and adds the event card here when the player is entrusted.
	 */
	public HashSet<Integer> chouChiSet;
	/**
	 * Cards for which tryChow found no sequence; chi() later refuses such a card outright when the
	 * room's throwCardsSet also contains it.
	 */
	public HashSet<Integer> chouChiExSet;
	/**
	 * A key here turns a chouChiSet ban into a partial one: the card may still be eaten, but only
	 * as a 2-7-10 combination.
	 */
	public HashMap<Integer, Integer> chouChiTypeMap;
	public HashSet<Integer> chouPongSet;
	/**
	 * Cards the player may not discard; autoDiscard skips them and handleDeadPut compares the
	 * whole holding against them.
	 */
	public HashSet<Integer> notPutSet;
	
	public HashSet<Integer> notChiSet;
	/**
	 * Filled by __notChi1 alongside notChiSet, always with value 0.
	 */
	public HashMap<Integer, Integer> notChiTypeMap;

	public int drawCard = 0;
	public int winCard = 0;
	public int winScore = 0; /* 赢得总积分 */
	public int winFan = 0; /* 赢得总番数 */
	public List<MingTang> mingtangList; /* 名堂 */

	public int kongCount = 0;
	public int tiCount = 0;
	public int huXi = 0;
	public int total_huxi = 0;
	
	public boolean isTingHu = true;
	
	public boolean isLaoYe = false;
	
	public boolean isMingTang = true;
	
	public TipManager tipMgr;
	
	public Tip actionTip;
	
	/**
	 * -1 is the value clear() restores, and it is sent as-is in the reload snapshot.
	 */
	public int piao = -1;
	
	public boolean isDiHu = true;
	
	public boolean isDeadPut = false;
	
	public EXPlayer(int playerid, Room table, String session_id) {
		super(playerid, table, session_id);

		cardInhand = new ArrayList<Integer>();

		outcardList = new ArrayList<Integer>();
		outcardExList = new ArrayList<Integer>();
		

		tiGroup = new ArrayList<int[]>();
		liuGroup = new ArrayList<int[]>();
		paoGroup = new ArrayList<int[]>();
		kanGroup = new ArrayList<int[]>();
		pongGroup = new ArrayList<int[]>();
		weiGroup = new ArrayList<int[]>();
		chowGroup = new ArrayList<int[]>();
		opCardList = new ArrayList<>();
		mingtangList = new ArrayList<MingTang>();

		opCard = new TArray();
		
		chouChiSet = new HashSet<>();
		chouChiTypeMap = new HashMap<Integer, Integer>();
		chouChiExSet = new HashSet<>();
		chouPongSet = new HashSet<Integer>();
		
		notPutSet = new HashSet<>();
		
		notChiSet = new HashSet<>();
		notChiTypeMap = new HashMap<Integer, Integer>();
		
		handCard = new Stack<OpCard>();
		
		handCardEx = new ArrayList<Integer>();
		
		tipMgr = new TipManager(this);
		
		isDiHu = true;
		isDeadPut = false;
	}
	
	
	@Override
	protected Score newScore() {
		return new EXScore(this);
	}


	/**
	 * Clears first so that repeated calls replace the stored cards rather than append to them.
	 */
	public void initOpCard(ITArray opcard) {

		opCard.clear();

		for (int i = 0; i < opcard.size(); i++) {

			opCard.addInt(opcard.getInt(i));
		}
	}

	/**
	 * card_count adds back the cards of hidden melds. For example, 10 hand cards plus one pailie
	 * type-7 meld and one pailie type-3 meld give 10 + 4 + 3 = 17, and those two melds are left
	 * out of the opcard array.
	 */
	public ITObject getReloadInfo(boolean self) {

		ITObject playerData = super.getReloadInfo();

		ITArray disCard = Util.toTArray(outcardList);

		playerData.putTArray("outcard_list", disCard);

		playerData.putInt("score", score.total_score);

		playerData.putInt("hu_xi", getShowHuXi(self));
		
		playerData.putInt("piao", piao);
		
		int size = 0;

		ITArray opcards = TArray.newInstance();

		for (OpCard opcard : opCardList) {

			if (opcard.type == 7 && opcard.pailie) {
				size += 4;
			} else if (opcard.type == 3 && opcard.pailie) {
				size += 3;
			} else {
				ITObject opcardParam = new TObject();
				opcardParam.putInt("type", opcard.type);
				opcardParam.putInt("card1", opcard.card1);
				opcardParam.putInt("card2", opcard.card2);
				opcardParam.putInt("card3", opcard.card3);
				opcards.addTObject(opcardParam);
			}

		}

		playerData.putInt("card_count", cardInhand.size() + size);
		playerData.putTArray("opcard", opcards);

		return playerData;
	}

	/**
	 * Sums huXi only over melds that getReloadInfo can show. Every type-3 meld is skipped, even
	 * one that is not pailie, and so is each pailie type-7 meld. The self flag is not read.
	 */
	public int getShowHuXi(boolean self) {

		int huXi = 0;
		for (OpCard opCard : opCardList) {

			if (opCard.type != 3
					&& !(opCard.type == 7 && opCard.pailie))
				huXi += opCard.huXi;
		}

		return huXi;
	}

	/**
	 * Starts from 1, adds every meld's huXi, then removes Paixing.caclHuxi(7, 0) once per tiGroup
	 * entry. For example, melds worth 6 and 9 with two ti groups give 16 - 2 * caclHuxi(7, 0).
	 */
	public void resetHuXi() {

		this.huXi = 1;
		for (OpCard opCard : opCardList) {

			huXi += opCard.huXi;
		}
		// 减去提龙，本身1胡息
		if (tiGroup.size() > 0)
			huXi -= Paixing.caclHuxi(7, 0) * tiGroup.size();
	}

	@Override
	public void clear() {
		isDiHu = true;
		this.cardInhand.clear();
		this.winer = 0;
		
		this.outcardList.clear();
		this.outcardExList.clear();
		this.drawCard = 0;

		this.winScore = 0;
		this.winFan = 0;
		this.kongCount = 0;

		this.tiCount = 0;
		this.huXi = 0;
		this.isTingHu = true;
		this.isLaoYe = false;
		this.isMingTang = true;

		this.tiGroup.clear();
		this.liuGroup.clear();
		this.paoGroup.clear();
		this.kanGroup.clear();
		this.pongGroup.clear();
		this.weiGroup.clear();
		this.chowGroup.clear();
		this.opCardList.clear();
		this.chouChiSet.clear();
		this.chouChiExSet.clear();
		this.chouChiTypeMap.clear();
		this.notChiTypeMap.clear();
		this.chouPongSet.clear();
		this.notPutSet.clear();
		this.mingtangList.clear();

		score.resetRound();
		piao = -1;
		this.isDeadPut = false;
	}

	public EXRoom getRoom() {
		return (EXRoom) this.room;
	}

	/**
	 * Returns the first card, in the map's iteration order, that is held once or twice and is not
	 * in notPutSet. For example, a hand of 101,101,101,205 yields 205 unless 205 is blocked. It
	 * returns 0 when only triples or quads are held, or when every single or pair is blocked.
	 */
	public Integer autoDiscard() {
		
		Map<Integer, Integer> cardNum = CardUtil.getCardNumMap(this.cardInhand);
		
		for(Map.Entry<Integer, Integer> card : cardNum.entrySet()) {
			if(card.getValue() == 1 || card.getValue() == 2) {
				if(!notPutSet.contains(card.getKey()))
					return card.getKey();
			}
		}
		
		return 0;
	}
	
	/**
	 * Rebuilds the full holding: hand cards, three copies per kan and four per ti. isDeadPut is
	 * set only when every one of them is in notPutSet, so it also becomes true when the list is
	 * empty. It returns at the first card that may be played and never sets the flag back to
	 * false.
	 */
	public void handleDeadPut() {
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(cardInhand);

		for (int i = 0; i < this.kanGroup.size(); i++) {
			tempList.add(this.kanGroup.get(i)[0]);
			tempList.add(this.kanGroup.get(i)[0]);
			tempList.add(this.kanGroup.get(i)[0]);
		}
		
		for (int i = 0; i < this.tiGroup.size(); i++) {
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
		}
		
		// 所有牌都不能出才算死牌
		for(int i = 0; i < tempList.size(); i++) {
			int card = tempList.get(i);
			if(!this.notPutSet.contains(card)) {
				return;
			}
		}
		
		this.isDeadPut = true;
	}
	
	/**
	 * The checks run in this order: too few cards (three or more are needed, counting kan and ti),
	 * a zero card, entrust mode, the chouChiSet ban, the chouChiExSet ban, a card already in
	 * outcardExList, and seat. Only if all pass is ChowCard asked for sequences. Each accepted
	 * sequence becomes a Tip, and the method returns whether at least one was added.
	 */
	public boolean chi(int eventCard, IRuleBase rule) {
		
		EXPlayer activePlayer = (EXPlayer)room.playerMapBySeat.get(room.activeSeat);
		
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(cardInhand);

		for (int i = 0; i < this.kanGroup.size(); i++) {
			tempList.add(this.kanGroup.get(i)[0]);
			tempList.add(this.kanGroup.get(i)[0]);
			tempList.add(this.kanGroup.get(i)[0]);
		}
		
		for (int i = 0; i < this.tiGroup.size(); i++) {
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
			tempList.add(this.tiGroup.get(i)[0]);
		}
		
		if (tempList.size() <= 2) {
			return false;
		}

		if (eventCard == 0) {
			return false;
		}

		// An entrusted player never eats, and banning the card here also keeps later offers of it
		// refused.
		if (isEntrust()) {
			chouChiSet.add(eventCard);
			return false;
		}
		
		Global.logger.info("user: " + playerid +" chi==========>  chouChiSet = " + chouChiSet + "  eventCard =" + eventCard);
		
		// A banned card gets through only when chouChiTypeMap has a key for it; the loop below
		// then keeps only 2-7-10 sequences.
		if (chouChiSet.contains(eventCard)) {
			if(!chouChiTypeMap.containsKey(eventCard)) {
				Global.logger.info("user: " + playerid +"  chouChiSet = " + chouChiSet + "  ==> false for eventCard:" + eventCard);
				return false;
			}
			Global.logger.info("user: " + playerid +" maybe can chi for 2 7 10  for eventCard:" + eventCard);
		}
		
		if(chouChiExSet.contains(eventCard) && getRoom().throwCardsSet.contains(eventCard))
			return false;

		if (CardUtil.cardNum(eventCard, outcardExList) != 0) {
			return false;
		}
		
		// Only the seat whose turn it is and the seat right after it may eat.
		if((activePlayer.nextSeat != this.seat) && (activePlayer.seat != this.seat))
			return false;

		ChowCard chow = new ChowCard(tempList, eventCard);

		ITArray list = TArray.newInstance();

		boolean isChi = chow.tryChow(list);

		if (isChi) {

			boolean hasChi = false;
			// Weight 2 when eating on one's own turn, 1 when eating from the previous seat.
			int weight = activePlayer.seat != seat ? 1 : 2;
			for (int i = 0; i < list.size(); i++) {
				
				ITObject obj = list.getTObject(i);
				ITArray opCard = obj.getTArray("opcard");

				int chowcard1 = opCard.getInt(0);
				int chowcard2 = opCard.getInt(1);
				
				if(chouChiTypeMap.containsKey(eventCard)){
					
					Global.logger.info("====> opCard : " + opCard);

					if(!isThreeCard2_7_10(chowcard1, chowcard2, eventCard)) {
						Global.logger.info("user: " + playerid +" can't chi for 2 7 10  for eventCard:" + eventCard);
						continue;
					}
					
					Global.logger.info("user: " + playerid +" can chi for 2 7 10  for eventCard:" + eventCard);
				}
				
				hasChi = true;
				
				Tip tip = new Tip(eventCard, opCard, weight, rule, 1);
				tip.bi_list = obj.getTArray("bi_list");
				tipMgr.addTip(tip);				
				
				// Blocks the event card and the cards at the other end of the same sequence shape,
				// so the player cannot eat them later.
				__notChi1(this, chowcard1, chowcard2,eventCard);
				
				Global.logger.info("---> user: " + playerid +" opCard = " + opCard + " notChiSet = " + notChiSet);
				Global.logger.info("---> user: " + playerid +" chouChiSet = " + chouChiSet);
			}
			return hasChi;
		}else {
			// Records a card that gave no sequence, for the chouChiExSet check at the top.
			chouChiExSet.add(eventCard);
		}
		return isChi;
	}
	
	/**
	 * Compares ranks only (card % 100), so suit is ignored. For example, 102, 207 and 110 give
	 * ranks 2, 7 and 10, sum 19, and return true; 102, 102 and 107 return false.
	 */
	private static boolean isThreeCard2_7_10(int card1, int card2, int card3) {
		int mod1 = card1%100;
		int mod2 = card2%100;
		int mod3 = card3%100;
		HashSet<Integer> set = new HashSet<Integer>();
		set.add(mod1);
		set.add(mod2);
		set.add(mod3);
		
		if((mod1 + mod2 + mod3 == 19) && (set.contains(2) && set.contains(7) && set.contains(10))){
			return true;
		}
		return false;
	}
	
	

	
	private final static void __notChi(EXPlayer player,
			int chowcard1, int chowcard2, int card) {
		player.notChiSet.add(card);
		if((chowcard1 - chowcard2) == 1) {
			if(chowcard2 % 100 == 1) {
				player.notChiSet.add(chowcard2 + 2);
			} else if(chowcard2 % 100 == 9) {
				player.notChiSet.add(chowcard2 - 1);
			} else {
				player.notChiSet.add(chowcard2 - 1);
				player.notChiSet.add(chowcard2 + 2);
			}
		} else if((chowcard1 - chowcard2) == 2) {
			player.notChiSet.add(chowcard2 + 1);
		} else if((chowcard2 - chowcard1) == 1) {
			if(chowcard1 % 100 == 1) {
				player.notChiSet.add(chowcard1 + 2);
			} else if(chowcard1 % 100 == 9) {
				player.notChiSet.add(chowcard1 - 1);
			} else {
				player.notChiSet.add(chowcard1 - 1);
				player.notChiSet.add(chowcard1 + 2);
			}
		} else if((chowcard2 - chowcard1) == 2) {
			player.notChiSet.add(chowcard1 + 1);
		}
	}
	
	/**
	 * Adds the eaten card to notChiSet, plus the card that would finish the held pair from the
	 * other side, also keyed in notChiTypeMap. For example, 104 and 103 (adjacent, rank 3) add 102
	 * and 105. Pair 101,102 adds only 103, and 109,110 only 108. A gap of 2, as in 103 and 105,
	 * adds 104. Pairs differing by 0 or more than 2 add only the eaten card.
	 */
	private final static void __notChi1(EXPlayer player,
			int chowcard1, int chowcard2, int card) {
		player.notChiSet.add(card);
		if((chowcard1 - chowcard2) == 1) {
			if(chowcard2 % 100 == 1) {
				player.notChiSet.add(chowcard2 + 2);
				player.notChiTypeMap.put(chowcard2 + 2, 0);
			} else if(chowcard2 % 100 == 9) {
				player.notChiSet.add(chowcard2 - 1);
				player.notChiTypeMap.put(chowcard2 - 1, 0);
			} else {
				player.notChiSet.add(chowcard2 - 1);
				player.notChiSet.add(chowcard2 + 2);
				player.notChiTypeMap.put(chowcard2 - 1, 0);
				player.notChiTypeMap.put(chowcard2 + 2, 0);
			}
		} else if((chowcard1 - chowcard2) == 2) {
			player.notChiSet.add(chowcard2 + 1);
			player.notChiTypeMap.put(chowcard2 + 1, 0);
		} else if((chowcard2 - chowcard1) == 1) {
			if(chowcard1 % 100 == 1) {
				player.notChiSet.add(chowcard1 + 2);
				player.notChiTypeMap.put(chowcard1 + 2, 0);
			} else if(chowcard1 % 100 == 9) {
				player.notChiSet.add(chowcard1 - 1);
				player.notChiTypeMap.put(chowcard1 - 1, 0);
			} else {
				player.notChiSet.add(chowcard1 - 1);
				player.notChiSet.add(chowcard1 + 2);
				player.notChiTypeMap.put(chowcard1 - 1, 0);
				player.notChiTypeMap.put(chowcard1 + 2, 0);
			}
		} else if((chowcard2 - chowcard1) == 2) {
			player.notChiSet.add(chowcard1 + 1);
			player.notChiTypeMap.put(chowcard1 + 1, 0);
		}
	}
}
