/*
 * Finishes a liu made from an existing wei group, taking the card from winCard. enter finds the
 * wei group of that card. When exactly one copy of the card is still in hand, it turns the group
 * and that card into a four-card liu, swaps the type-4 operation entry for a type-7 one, and
 * broadcasts the action. toNextState clears isTingHu, then either ends the game as a draw on an
 * empty deck or, one second later, puts the player into waiting and the room into its step state.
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

import java.util.concurrent.TimeUnit;

public class PRWeiLiuState extends StateBase<EXPlayer> {

    // 偎后溜状态只能跟偎冲相同 只处理偎后的溜 解决偎状态机
    @Override
    public void enter(final EXPlayer owner) {
        // Counted, and isDiHu cleared, before the search, so both happen even when no wei group
        // matches.
        owner.kongCount++; // 当前杠几次
        owner.isDiHu = false;

        final int eventCard = owner.winCard;

        for (int i = 0; i < owner.weiGroup.size(); i++) {
            if (eventCard == owner.weiGroup.get(i)[0]) {
                // The fourth card must be in hand exactly once; with zero or several copies the
                // wei group stays as it is, but the broadcast below still goes out.
                if (CardUtil.cardNum(eventCard, owner.cardInhand) == 1) {
                    owner.weiGroup.remove(i);
                    CardUtil.removeOpcard(owner.opCardList, new OpCard(4, eventCard, eventCard, eventCard, 0));
                    CardUtil.removeCard(owner.cardInhand, eventCard, 1);

                    owner.liuGroup.add(new int[] {eventCard,eventCard,eventCard,eventCard});

                    // Built like the wei-based entry in PRLiuState, with the extra false flag, 3
                    // and the card.
                    owner.opCardList.add(new OpCard(7, eventCard, eventCard, eventCard,Paixing.caclHuxi(7, eventCard), false, 3, eventCard));
                    break;
                }
            }
        }
        // 广播溜
        ITArray opcard = TArray.newInstance();
        opcard.addInt(eventCard);
        opcard.addInt(eventCard);
        opcard.addInt(eventCard);
        EXMainServer.gameCtr.actionCard(owner, eventCard, eventCard, 7,owner.seat, opcard);
        EXMainServer.playerRuleMgr.condition(9, owner);
        owner.handleDeadPut();

    }

    @Override
    public void toNextState(EXPlayer owner) {
        owner.isTingHu = false;// 是否可胡标示只能在摸牌时亮牌
        // 判断是否流局
        if (owner.getRoom().card.getCount() == 0) {
            owner.getRoom().liuju = true;
            owner.getRoom().liujuNum++;
            owner.getRoom().endGame();
        } else {
            timer(owner);
        }
    }

    public static void timer(final EXPlayer owner) {
        // The same one-second deferral as PRLiuState.timer: it is skipped if the room is
        // destroyed, and otherwise both state changes are queued on the room.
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
