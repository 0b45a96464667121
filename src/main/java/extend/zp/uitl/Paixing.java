/*
 * Decides whether a player wins with a given card and, if so, rebuilds the player's shown hand
 * from the winning split. checkWin resets the player's huXi and asks WinCard to try a win. It
 * accepts the win only when tryWin succeeds and huXi then reaches at least 8. On a win it clears
 * handCard and handCardEx and turns each group in win.stack into an OpCard carrying that group's
 * huXi from stackHuxi. The group holding drawCard is tagged with haoType and haoCard by matching
 * drawCard against the player's kanGroup, pongGroup, weiGroup and chowGroup. Leftover cards in
 * win.cardList go to handCardEx, while caclHuxi separately maps a type code to a fixed huXi value.
 */
package extend.zp.uitl;

import extend.zp.EXPlayer;
import extend.zp.OpCard;

public class Paixing {
    /*
    检测是否胡牌，drawCard为摸到或打出的牌，isSelfCard表示是否自摸
     */
    public static boolean checkWin(EXPlayer player, int drawCard, boolean isSelfCard) {
        // Resetting first keeps the >= 8 check below from counting a huXi value left over from an
        // earlier call.
        player.resetHuXi();
        boolean isWin=false;
        WinCard win = new WinCard(player, player.cardInhand, drawCard);
        // The && short-circuits, so huXi is only checked when tryWin succeeds; with tryWin true
        // but huXi 7 the result is false and the player's hand lists are left untouched.
        if (win.tryWin(player) && player.huXi >= 8) {
            isWin = true;
        }
        if (isWin) {
            player.handCard.clear();//手牌先清空，补上胡牌的牌组
            player.handCardEx.clear();
            // A zero haoCard and haoType mean the group gets no tag; both are reset for every
            // group, so a tag never carries over to the next group.
            int haoCard = 0, haoType = 0;
            // win.stack and win.stackHuxi are read with the same index x, so stackHuxi needs at
            // least as many entries as stack, or get(x) at the end of the loop throws.
            for (int x = 0; x < win.stack.size(); x++) {
                OpCard opcard = new OpCard();
                // Every group needs at least two cards or get(1) throws; type stays 1 for two-card
                // groups and becomes 2 once a third card exists.
                opcard.card1 = (win.stack.get(x).get(0));
                opcard.card2 = (win.stack.get(x).get(1));
                opcard.type = 1;
                haoCard = 0;
                haoType = 0;
                if (win.stack.get(x).size() > 2) {
                    opcard.card3 = (win.stack.get(x).get(2));
                    opcard.type = 2;
                    // Only card1 and card2 are compared: different values take this branch, and
                    // equal values take the else branch below.
                    if (opcard.card1 != opcard.card2) {
                        if (opcard.card1 == drawCard ||
                                opcard.card2 == drawCard ||
                                opcard.card3 == drawCard) {
                            // The lookups run in the order kanGroup, pongGroup, weiGroup,
                            // chowGroup, and each later one runs only while haoCard is still 0, so
                            // the first match decides the tag; each compares drawCard with element
                            // 0 of a group array.
                            if (haoCard == 0) {//是不是扩
                                for (int j = 0; j < player.kanGroup.size(); j++) {
                                    // For a kanGroup match, isSelfCard chooses the value: false
                                    // gives haoType 4 and true gives haoType 3.
                                    if (drawCard == player.kanGroup.get(j)[0]) {
                                        if (!isSelfCard) {//点炮扩胡
                                            haoCard = drawCard;
                                            haoType = 4;
                                        } else {//自摸暗扩
                                            haoCard = drawCard;
                                            haoType = 3;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (haoCard == 0) {//是不是碰
                                for (int j = 0; j < player.pongGroup.size(); j++) {
                                    if (drawCard == player.pongGroup.get(j)[0]) {//只能点炮
                                        haoCard = drawCard;
                                        haoType = 4;
                                        break;
                                    }
                                }
                            }
                            if (haoCard == 0) {//是不是偎
                                for (int j = 0; j < player.weiGroup.size(); j++) {
                                    if (drawCard == player.weiGroup.get(j)[0]) {
                                        if (isSelfCard) {//自摸暗扩
                                            haoCard = drawCard;
                                            haoType = 3;
                                        } else {//点炮扩胡
                                            haoCard = drawCard;
                                            haoType = 4;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (haoCard == 0) {//是不是吃
                                // handNum counts the copies of drawCard in cardInhand plus its
                                // appearances at positions 0 and 2 of chow groups, and chiNum
                                // starts at 1 and adds one per chow group with drawCard at
                                // position 1.
                                int handNum = CardUtil.cardNum(drawCard, player.cardInhand);
                                for (int j = 0; j < player.chowGroup.size(); j++) {
                                    if (drawCard == player.chowGroup.get(j)[0])//只能点炮
                                        handNum++;
                                    if (drawCard == player.chowGroup.get(j)[2])//只能点炮
                                        handNum++;
                                }
                                int chiNum = 1;
                                for (int j = 0; j < player.chowGroup.size(); j++) {
                                    if (drawCard == player.chowGroup.get(j)[1])//只能点炮
                                        chiNum++;
                                }
                                // Worked cases: no copies in hand and drawCard in the middle of
                                // three chow groups gives 0 and 4, so haoType 1. One copy and two
                                // middles gives 1 and 3, also type 1. Two copies and one middle
                                // gives 2 and 2, so type 4. Any other pair leaves the group
                                // untagged.
                                if (handNum == 0 && chiNum == 4) {//自摸暗卡
                                    haoCard = drawCard;
                                    haoType = 1;
                                } else if (handNum == 1 && chiNum == 3) {//自摸暗卡
                                    haoCard = drawCard;
                                    haoType = 1;
                                } else if (handNum == 2 && chiNum == 2) {//点炮扩
                                    haoCard = drawCard;
                                    haoType = 4;
                                }
                            }
                        }
                    } else {
                        // Here the group's first two cards are equal, and the group is tagged only
                        // when that card is drawCard.
                        if (opcard.card1 == drawCard) {
                            // A chow group with drawCard at position 1 tags type 4; the hand count
                            // below still runs after the loop and can only assign the same values
                            // again.
                            for (int j = 0; j < player.chowGroup.size(); j++) {
                                if (player.chowGroup.get(j)[1] ==  drawCard) {
                                    haoCard = drawCard;
                                    haoType = 4;
                                    break;
                                }
                            }
                            // Two copies are taken as the ones in this group, so a positive result
                            // means the hand holds more. For example, three copies give 1 and tag
                            // type 4.
                            int handNum = CardUtil.cardNum(drawCard, player.cardInhand) - 2;
                            if (handNum > 0) {//手牌中是个三张，吃不能当前出牌，需要多1张
                                haoCard = drawCard;
                                haoType = 4;
                            }
                        }
                    }
                } else {//对子部分，不可能吃
                    // A two-card group runs the same four-step cascade as the mixed three-card
                    // case, with the same haoType values for each match.
                    if (opcard.card1 == drawCard || opcard.card2 == drawCard) {
                        if (haoCard == 0) {//是不是扩
                            for (int j = 0; j < player.kanGroup.size(); j++) {
                                if (drawCard == player.kanGroup.get(j)[0]) {
                                    if (!isSelfCard) {//点炮扩胡
                                        haoCard = drawCard;
                                        haoType = 4;
                                    } else {//自摸暗扩
                                        haoCard = drawCard;
                                        haoType = 3;
                                    }
                                    break;
                                }
                            }
                        }
                        if (haoCard == 0) {//是不是碰
                            for (int j = 0; j < player.pongGroup.size(); j++) {
                                if (drawCard == player.pongGroup.get(j)[0]) {//只能点炮
                                    haoCard = drawCard;
                                    haoType = 4;
                                    break;
                                }
                            }
                        }
                        if (haoCard == 0) {//是不是偎
                            for (int j = 0; j < player.weiGroup.size(); j++) {
                                if (drawCard == player.weiGroup.get(j)[0]) {
                                    if (isSelfCard) {//自摸暗扩
                                        haoCard = drawCard;
                                        haoType = 3;
                                    } else {//点炮扩胡
                                        haoCard = drawCard;
                                        haoType = 4;
                                    }
                                    break;
                                }
                            }
                        }
                        if (haoCard == 0) {//是不是吃
                            int handNum = CardUtil.cardNum(drawCard, player.cardInhand);
                            for (int j = 0; j < player.chowGroup.size(); j++) {
                                if (drawCard == player.chowGroup.get(j)[0])//只能点炮
                                    handNum++;
                                if (drawCard == player.chowGroup.get(j)[2])//只能点炮
                                    handNum++;
                            }
                            int chiNum = 1;
                            for (int j = 0; j < player.chowGroup.size(); j++) {
                                if (drawCard == player.chowGroup.get(j)[1])//只能点炮
                                    chiNum++;
                            }
                            if (handNum == 0 && chiNum == 4) {//自摸暗卡
                                haoCard = drawCard;
                                haoType = 1;
                            } else if (handNum == 1 && chiNum == 3) {//自摸暗卡
                                haoCard = drawCard;
                                haoType = 1;
                            } else if (handNum == 2 && chiNum == 2) {//三方倒扒
                                haoCard = drawCard;
                                haoType = 4;
                            }
                        }
                    }
                }

                // The group's huXi comes from the WinCard result rather than from caclHuxi.
                opcard.huXi = win.stackHuxi.get(x);//每组的胡息
                opcard.hao =  haoType;
                opcard.haoCard =  haoCard;
                // handCard was cleared above, so after the loop it holds exactly one OpCard per
                // group in win.stack.
                player.handCard.push(opcard);

            }
            // Leftover cards are added only on a win, since handCardEx is cleared only inside this
            // branch.
            if (!win.cardList.isEmpty())
                player.handCardEx.addAll(win.cardList);
        }
        return isWin;
    }



    /**
     * Type codes 1 to 7 map to fixed huXi values, for example 7 gives 5 and 6 gives 0; with no
     * default case, any other type returns the initial 0.
     */
    public static int caclHuxi(int type, int card) {
        int huXi = 0;
        switch (type) {

            case 1://1个跨
                huXi = 1;
                break;
            case 2://1个偎
                huXi = 1;
                break;
            case 3://1个碰
                huXi = 3;
                break;
            case 4://1个跑
                huXi = 4;
                break;
            case 5://1个提
                huXi = 4;
                break;
            case 6://儿子牌
                huXi = 0;
                break;
            case 7://吃
                huXi = 5;
                break;
        }
        return huXi;
    }
}
