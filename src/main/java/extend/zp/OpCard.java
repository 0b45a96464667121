/*
 * One meld group: a type code, three cards, its huxi, a hidden flag and the hao values. toTObject
 * is the form sent to clients, and it does not include pailie.
 */
package extend.zp;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

/**
 * 一组亮出或扣下的牌：1吃 2碰 3坎 4偎 5臭偎 7提/溜
 */
public class OpCard {

	public int type;
	public int card1;
	public int card2;
	public int card3;
	public int huXi;
	/** 扣着不给别人看 */
	public boolean pailie;
	public int hao;
	public int haoCard;

	public OpCard() {
	}

	public OpCard(int type, int card1, int card2, int card3, int huXi) {
		this.type = type;
		this.card1 = card1;
		this.card2 = card2;
		this.card3 = card3;
		this.huXi = huXi;
	}

	/**
	 * Used for the hidden kan groups formed at the deal.
	 */
	public OpCard(int type, int card1, int card2, int card3, int huXi, boolean pailie, int hao, int haoCard) {
		this(type, card1, card2, card3, huXi);
		this.pailie = pailie;
		this.hao = hao;
		this.haoCard = haoCard;
	}

	public ITObject toTObject() {
		ITObject obj = new TObject();
		obj.putInt("type", type);
		obj.putInt("card1", card1);
		obj.putInt("card2", card2);
		obj.putInt("card3", card3);
		obj.putInt("hu_xi", huXi);
		obj.putInt("hao", hao);
		obj.putInt("hao_card", haoCard);
		return obj;
	}
}
