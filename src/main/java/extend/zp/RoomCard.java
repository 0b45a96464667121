/*
 * Keeps the draw pile for a room. init() builds 80 cards: ranks 1–10 in the 100 and 200 series,
 * four copies of each, then shuffles them. pop() and deal() take cards from the front of cardList
 * and move to subCardList once cardList is empty. reInitCards() moves chosen cards out of cardList
 * into subCardList, and getCount() and getAllResult() cover both lists.
 */
package extend.zp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoomCard {

	public ArrayList<Integer> cardList = new ArrayList<Integer>();
	EXRoom room;
	
	/**
	 * Holds cards moved here by reInitCards; pop uses it only after cardList runs out, popsub uses
	 * it first.
	 */
	public ArrayList<Integer> subCardList;

	public RoomCard(EXRoom table ) {
		this.room = table;	
		subCardList = new ArrayList<Integer>();
	}
	
	/**
	 * Lists subCardList before cardList, which matches the order popsub would hand them out.
	 */
	public List<Integer> getAllResult() {
		List<Integer> all = new ArrayList<Integer>();
		
		if(subCardList.size() > 0)
			all.addAll(subCardList);
		
		all.addAll(cardList);

		return all;
	}

	/**
	 * Clears both lists before rebuilding, so each new round starts from the full 80 shuffled
	 * cards with nothing set aside.
	 */
	public void init() {		
		
		cardList.clear();
		subCardList.clear();
		
		initCard();
		shuffle();
	}
	
	/**
	 * 初始化80张牌
	 */
	private void initCard(){
        for (int i = 1; i <= 10; i++)
        {
            for (int k = 0; k < 4; k++)
            {
            	cardList.add(100 + i);
            	cardList.add(200 + i);
            }
        }
	}
	
	private void initCard2(){
		
		List<Integer> list = Arrays.asList(101,102,103,103,103,105,108,110,110,110,110,201,202,204,205,205,206,207,208);
		
		List<Integer> list2 = Arrays.asList(102,103,104,105,106,107,107,108,109,201,201,203,204,205,207,207,208,209,210);
		
		List<Integer> list3 = Arrays.asList(101,203,204,204,202,108,106,201,105,109,102,205,208,209,207,
				109,203,208,104,210,106,104,107,202,105,206,206,109,202,209,210,104,206,107,101,108,210,
				203,101,102,106,209);		
		
		cardList.addAll(list);
		cardList.addAll(list2);
		cardList.addAll(list3);
			
	}
	
	private void initCard_tianhu(){
		List<Integer> list2 = Arrays.asList(201,107,107,107,108,109,110,205,206,207,208,209,210,202,202,202,202,207,207);
		
		List<Integer> list = Arrays.asList(201,107,107,107,108,109,110,205,206,207,208,209,210,202,202,202,202,207,207);
		
		List<Integer> list3 = Arrays.asList(101,101,207,207,107,107,107,107,107,108,108,108,108,
				109,109,109,109,110,110,110,110,203,204,205,206,206,207,207,207,207,208,208,208,208,
				209,209,209,209,210,210,210,210);	
		
		
		cardList.addAll(list2);
		cardList.addAll(list);
		cardList.addAll(list3);
	}
	
	
	/**
	 * 洗牌
	 */
	private void shuffle(){
		Collections.shuffle(cardList);
	}
	
	public int pop(){
		if(cardList.size() == 0) {
			if(subCardList.size() > 0) {
				return subCardList.remove(0);
			}
			return 0;
		}
		return cardList.remove(0);
	}
	
	/**
	 * Takes from subCardList first and falls back to the front of cardList only when subCardList
	 * is empty.
	 */
	public int popsub(){
		if(subCardList.size() == 0) {
			return cardList.remove(0);
		}
		return subCardList.remove(0);
	}
	
	public int getCount(){
		return cardList.size()+subCardList.size();
	}
	
	/**
	 * Makes 19 pop() calls, so a short pile pads the hand with 0s.
	 */
	public ArrayList<Integer> deal(){
		ArrayList<Integer> dealCards = new ArrayList<Integer>();
		for(int i = 0; i < 19; i++) {
			dealCards.add(pop());
		}
		return dealCards;
	}
	
	/**
	 * For each requested card, removes the last matching copy in cardList, scanning from the end,
	 * and appends it to subCardList. A repeated value moves one copy per occurrence, and a card
	 * with no copy left is skipped.
	 */
	public void reInitCards(List<Integer> cards) {
		for(Integer card : cards) {
			for(int i = cardList.size()-1; i >= 0; i--) {
				if(cardList.get(i).intValue() == card.intValue()) {
					int val = cardList.remove(i);
					if(val>0)
						subCardList.add(card);
					break;
				}
			}
		}
	}
}
