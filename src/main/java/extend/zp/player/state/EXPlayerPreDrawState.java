/*
 * Handles a player drawing from the room's deck. enter pops the top card, stores it on the player
 * and the room, and reports the remaining count to the controller. It then broadcasts "819" with
 * the card, the seat and the count, and starts a 1.5 second timer. When the timer fires,
 * toNextState runs the rule checks and may leave the player paused for pending tips; otherwise it
 * moves the drawn card into the hand and switches to EXPlayerDiscardState.
 */
package extend.zp.player.state;

import com.game.Global;
import com.game.player.state.PlayerPauseState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.permanent.TPServer;

import extend.zp.EXGameController;
import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.EXRoom;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class EXPlayerPreDrawState extends StateBase<EXPlayer> {

    @Override
    public void enter(EXPlayer owner) {
        EXRoom room = owner.getRoom();
        // Resetting isAllPass makes toNextState take the rule-14 and "deal" path unless the flag
        // is set again before the timer fires.
        room.isAllPass = false;
        owner.drawCard = room.card.pop();
        room.drawCard = owner.drawCard;
        int leftCount = room.card.getCount();
        ((EXGameController) Global.gameCtr).getCard(owner, leftCount);

        ITObject otherParam = new TObject();
        otherParam.putInt("card", owner.drawCard);
        otherParam.putInt("seat", owner.room.activeSeat);
        otherParam.putInt("left_count", leftCount);
        owner.room.broadCastToClient(owner.playerid, "819", otherParam);
        timer(owner);
    }

    @Override
    public void toNextState(EXPlayer owner) {
        // Rule 14 and the "deal" message may change this player's state; the check below then
        // leaves the flow to that new state.
        if (!owner.getRoom().isAllPass) {
            //跟牌状态要等处理完再执行
            EXMainServer.playerRuleMgr.conditionEx(14, owner);
            owner.room.broadCastToServer(owner.playerid, "deal", null);
            //偎牌已直接处理（kawai=0），由偎牌状态接着走
            if (owner.stateMachine.curState != this) {
                return;
            }
            // Pending tips mean other players may still act, so the player is paused instead of
            // moving on to discard.
            if (owner.getRoom().tipMap.size() != 0) {
                //不用等待摸牌提示的玩家操作
                if((owner.stateMachine.curState instanceof EXPlayerDrawTipState)){
                    return;
                }
                owner.stateMachine.changeState(Global.getState(PlayerPauseState.class));
                return;
            }
        }
        // Reached when everyone passed or when no tips are pending.
        owner.getRoom().isTianHu = false;
        EXMainServer.playerRuleMgr.conditionEx(1, owner);
        EXMainServer.playerRuleMgr.conditionEx(2, owner);
        int drawCard = owner.drawCard;
        // The card is cleared before use, so a second call adds nothing. Example: drawCard 17 is
        // added, the hand is sorted, "821" is broadcast with card 17 and the active seat, and
        // playback records it.
        owner.drawCard = 0;
        if (drawCard != 0) {
            owner.cardInhand.add(drawCard);
            Collections.sort(owner.cardInhand);
            ITObject param = new TObject();
            param.putInt("card", drawCard);//--摸得牌ID
            param.putInt("seat", owner.room.activeSeat);
            owner.room.broadCastToClient(0, "821", param);
            owner.getRoom().getPlayBack().addAddCardCommand(owner.room.activeSeat, drawCard);
        }
        owner.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
    }

    /**
     * Waits 1500 ms, skips if the room is null or destroyed, then runs rule 1 and toNextState on
     * the room's queue. Rule 1 runs again inside toNextState if that call reaches the draw step.
     */
    public static void timer(EXPlayer owner) {
        TPServer.me().getTimerPool().schedule(new Runnable() {
            @Override
            public void run() {
                if(owner.room == null){
                    Global.logger.error("EXPlayerDiscardState room is null");
                    return;
                }
                if (owner.room.isDestroy) {
                    return;
                }
                owner.room.enqueueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        //延时后在房间线程中继续摸牌流程
                        EXMainServer.playerRuleMgr.conditionEx(1, owner);
                        owner.stateMachine.toNextState();
                    }
                });
            }
        }, 1500, TimeUnit.MILLISECONDS);
    }
}
