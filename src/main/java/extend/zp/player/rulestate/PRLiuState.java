/*
 * Carries out a player's chosen liu (four of a kind) for the card just drawn, then hands control
 * back to the room. enter turns either three matching hand cards or a matching wei group into a
 * four-card liu group and records it in the player's operation list. It then increments kongCount
 * and broadcasts the action as type 7. toNextState runs afterwards: it ends the game as a draw
 * when the room's deck is empty, and otherwise schedules the move to the waiting and step states
 * one second later.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.permanent.TPServer;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.OpCard;
import extend.zp.room.state.EXRoomSetpState;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PRLiuState extends StateBase<EXPlayer> {

    /**
     * 	如果选择溜则执行这个
     */
    @Override
    public void enter(final EXPlayer owner) {
        // Captured before drawCard is cleared below, so the wei check and the broadcast still see
        // the drawn card even after the hand branch zeroes it.
        final int eventCard = owner.drawCard;
        // 溜分为暗溜(开杠) 偎溜(偎胡) 冲溜(有偎，摸到第四个进行开杠) 手只能暗溜 偎和摸冲

        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(owner.cardInhand);
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            final int card = entry.getKey();
            final int num = entry.getValue();
            // Only exactly three copies in hand qualify; together with the drawn card they make
            // the four cards of the concealed liu.
            if (card == owner.drawCard && num == 3) {
                // 看摸到的牌和手里的牌是否是同一张
                owner.winCard = owner.drawCard;
                owner.drawCard = 0;

                owner.kongCount++; // 暗溜

                // Removes all num (here three) copies from the hand, so the hand keeps no part of
                // the new liu group.
                CardUtil.removeCard(owner.cardInhand, card, num);
                owner.liuGroup.add(new int[] {card,card,card,card});

                owner.opCardList.add(new OpCard(7, card, card, card,Paixing.caclHuxi(7, card)));
                break;
            }
        }
        for (int i = 0; i < owner.weiGroup.size(); i++) {
            if (eventCard == owner.weiGroup.get(i)[0]) {
                owner.winCard = owner.drawCard;
                owner.drawCard = 0;

                owner.kongCount++; // 冲杠
                owner.weiGroup.remove(i);
                // The wei group's type-4 operation entry is dropped, and the type-7 entry added
                // below takes its place.
                CardUtil.removeOpcard(owner.opCardList, new OpCard(4, eventCard, eventCard, eventCard, 0));

                owner.liuGroup.add(new int[] {eventCard,eventCard,eventCard,eventCard});

                owner.opCardList.add(new OpCard(7, eventCard, eventCard, eventCard,Paixing.caclHuxi(7, eventCard), false, 3, eventCard));
                break;
            }
        }

        // 广播溜
        ITArray opcard = TArray.newInstance();
        opcard.addInt(eventCard);
        opcard.addInt(eventCard);
        opcard.addInt(eventCard);

        EXMainServer.gameCtr.actionCard(owner, eventCard, eventCard,7, owner.seat, opcard);
        EXMainServer.playerRuleMgr.condition(9, owner);
        owner.handleDeadPut();
    }

    @Override
    public void toNextState(EXPlayer owner) {
        // 判断是否流局
        if (owner.getRoom().card.getCount() == 0) {
            // Flags the round as drawn and counts it before ending the game, since no cards are
            // left to draw.
            owner.getRoom().liuju = true;
            owner.getRoom().liujuNum++;
            owner.getRoom().endGame();
        } else {
            timer(owner);
        }
    }

    public static void timer(final EXPlayer owner) {
        // Waits one second, then does nothing if the room was destroyed meanwhile; otherwise the
        // two state changes are queued on the room to run through its runnable queue, with the
        // player set to waiting before the room moves to its step state.
        TPServer.me().getTimerPool().schedule(new Runnable() {
            @Override
            public void run() {
                if (owner.room.isDestroy) {
                    return;
                }
                owner.room.enqueueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
                        owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
                    }
                });
            }
        }, 1L, TimeUnit.SECONDS);
    }
}
