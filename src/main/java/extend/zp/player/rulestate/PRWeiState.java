/*
 * Applies a wei for the owner, either at once when the room config "kawai" is non-zero or one
 * second later through the server timer pool. handleWai reads the card and a kan flag from
 * owner.opCard, adds a triple to weiGroup, records an OpCard of type 5 if the card is in
 * chouPongSet and 4 otherwise, broadcasts it, and runs condition(12) and handleDeadPut. handleWai
 * changes no state itself. toNextState ends the game as liuju when the deck count is zero;
 * otherwise it moves the owner to the discard state.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.permanent.TPServer;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.OpCard;
import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.uitl.Paixing;

import java.util.concurrent.TimeUnit;

// 管偎和挑偎状态机
public class PRWeiState extends StateBase<EXPlayer> {

    @Override
    public void enter(final EXPlayer owner) {
        owner.isDiHu = false;// 地胡的判断是在没有吃碰偎跑跳杠的情况下第一轮
        if (owner.getRoom().config.getInt("kawai") != 0) {
            handleWai(owner);
        } else {
            timer(owner, this);
        }
    }

    /**
     * The timer thread does not touch the game; it posts handleWai onto the room's runnable queue,
     * and skips even that if the room was destroyed during the one-second delay.
     */
    public static void timer(final EXPlayer owner, final PRWeiState state) {
        TPServer.me().getTimerPool().schedule(new Runnable() {
            @Override
            public void run() {
                if (owner.room.isDestroy) {
                    return;
                }
                owner.room.enqueueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        state.handleWai(owner);
                    }
                });

            }
        }, 1L, TimeUnit.SECONDS);
    }

    public void handleWai(EXPlayer owner) {
        // Index 0 of opCard is the card and index 2 is the kan flag; index 1 is not read here.
        int card = owner.opCard.getInt(0);
        int kan = owner.opCard.getInt(2);
        int[] weiGroup = new int[3];
        weiGroup[0] = card;
        weiGroup[1] = card;
        weiGroup[2] = card;

        owner.weiGroup.add(weiGroup);

        // The same type value feeds caclHuxi, the OpCard and the broadcast.
        int type = owner.chouPongSet.contains(card) ? 5 : 4;

        // With kan 0, a card such as 5 found in a chow {4,5,6} gives the extended OpCard with 4
        // and the card, while no chow match gives the plain one. A non-zero kan always uses 3 and
        // ignores chows.
        if (kan == 0) {
            boolean firstChi = false;// 吃第一张才是耗偎
            // 此处只有有吃的时候才有可能出现耗偎的情况
            for (int i = 0; i < owner.chowGroup.size(); i++) {
                if (card == owner.chowGroup.get(i)[0] || card == owner.chowGroup.get(i)[1]
                        || card == owner.chowGroup.get(i)[2]) {
                    firstChi = true;
                    break;
                }
            }
            if (firstChi) {
                owner.opCardList.add(new OpCard(type, card, card, card,Paixing.caclHuxi(type, card), false, 4, card));
            } else {
                owner.opCardList.add(new OpCard(type, card, card, card, Paixing.caclHuxi(type, card)));
            }

        } else {
            // 添加广播操作列表
            owner.opCardList.add(new OpCard(type, card, card, card,Paixing.caclHuxi(type, card), false, 3, card));
        }

        // 广播偎牌
        ITArray opcard = TArray.newInstance();
        opcard.addInt(card);
        opcard.addInt(card);
        // The owner's own seat is passed as the source seat.
        EXMainServer.gameCtr.actionCard(owner, card, card, type, owner.seat, opcard);
        // 偎牌后的条件检测
        EXMainServer.playerRuleMgr.condition(12, owner);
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
            owner.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
        }
    }

    @Override
    public void exit(EXPlayer owner) {
    }

    @Override
    public void execute(EXPlayer owner, String cmd, int gid, Object param) {
    }
}
