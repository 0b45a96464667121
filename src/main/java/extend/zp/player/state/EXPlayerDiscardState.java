/*
 * Runs one player's discard turn. On entry it clears every player's notChiSet and the room's
 * tipMap, then either skips the turn or prompts the player and starts an action timer. Input comes
 * through execute: a client "discard" command, a timer restart on "entrust", or an automatic pick
 * on "timer_auto". All discards go through discard, which checks the card, records it, hands it to
 * the game controller and chooses the next state. timer ends the turn by broadcasting the active
 * card as thrown, moving the player to waiting and the room to its step state.
 */
package extend.zp.player.state;

import com.game.Global;
import com.game.Util;
import com.game.data.Player;
import com.game.player.state.PlayerPauseState;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.Logger;
import com.taurus.permanent.TPServer;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.room.state.EXRoomSetpState;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EXPlayerDiscardState extends StateBase<EXPlayer> {
    Logger logger = Logger.getLogger(getClass());

    @Override
    public void enter(EXPlayer owner) {
        for (Map.Entry<Integer, Player> entry : owner.room.playerMapById.entrySet()) {
            EXPlayer player = (EXPlayer) entry.getValue();
            player.notChiSet.clear();
        }
        owner.getRoom().tipMap.clear();
        // With an empty hand the player is marked isLaoYe, and the turn passes at once without a
        // prompt or timer.
        if (!owner.cardInhand.isEmpty()) {
            //手牌全是不能出的牌且没有扩、提时，直接跳过出牌
            boolean flag = true;
            for (int card : owner.cardInhand) {
                if (!owner.notPutSet.contains(card)) {
                    flag = false;
                    break;
                }
            }
            // A kan or ti group keeps the turn alive, because discard also accepts the first card
            // of such a group even when that card is not in the hand.
            if (flag && (owner.kanGroup.size() > 0 || owner.tiGroup.size() > 0)) {
                flag = false;
            }
            // Example: hand {3, 5}, both in notPutSet, and no kan or ti groups. flag stays true,
            // so the player waits and the room steps on without a prompt.
            if (flag) {
                owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
                owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
                return;
            }
            // The action timer started here is stopped by exit, which discard calls before playing
            // the card.
            EXMainServer.gameCtr.discardTipEvent(owner);
            owner.startActionTimer();
        } else {
            owner.isLaoYe = true;
            owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
            owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
        }
    }

    @Override
    public void toNextState(EXPlayer owner) {
        timer(owner);
    }

    @Override
    public void exit(EXPlayer owner) {
        owner.stopActionTimer();
    }

    @Override
    public void execute(EXPlayer owner, String cmd, int gid, Object param) {
        switch (cmd) {
            case "discard": {
                ITObject netParam = (ITObject) param;
                int discard = netParam.getInt("card");
                discard(owner, discard);
            }
            break;
            case "entrust":
                // Restarts the action timer without discarding anything.
                owner.startActionTimer();
            break;
            case "timer_auto":
                // The card picked by autoDiscard goes through the same checks as a client's
                // choice.
                discard(owner, owner.autoDiscard());
                break;
        }
    }

    private void discard(EXPlayer owner, int discard) {
        // A card missing from the hand is accepted only if it equals element 0 of some kan or ti
        // group. Otherwise the player gets event "3005" and stays in this state.
        if (!Util.checkCard(discard, owner.cardInhand)) {
            //卡不在手牌中，需要判断是否在扩牌中
            boolean flag = false;
            for (int i = 0; i < owner.kanGroup.size(); i++) {
                if (discard == owner.kanGroup.get(i)[0]) {
                    flag = true;
                    break;
                }
            }
            for (int i = 0; i < owner.tiGroup.size(); i++) {
                if (discard == owner.tiGroup.get(i)[0]) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ITObject param = new TObject();
                owner.sendEvent("3005", param);
                return;
            }

        }
        logger.info("discard,player:" + owner + ",card:" + discard);
        // A non-banker always loses isTingHu. The banker keeps it only while outcardExList is
        // still empty, so only on the banker's first discard, since the list grows just below.
        if (owner.seat != owner.room.bankerSeat) {
            owner.isTingHu = false;
        } else if(owner.outcardExList.size() > 0){
            owner.isTingHu = false;
        }
        // A card in notPutSet is refused with "3005", even if it came from a kan or ti group.
        if (owner.notPutSet.contains(discard)) {
            ITObject param = new TObject();
            owner.sendEvent("3005", param);
            return;
        }
        owner.outcardExList.add(discard);
        exit(owner);
        EXMainServer.gameCtr.outCard(owner, discard);
        owner.getRoom().isDiHu = false;
        //有跟牌不能接下一家发牌，要等待跟牌发协
        if (owner.getRoom().tipMap.size() != 0) {
            owner.stateMachine.changeState(Global.getState(PlayerPauseState.class));
        } else if (owner.getRoom().activeCard != 0) {
            toNextState(owner);
        }
    }
    public static void timer(EXPlayer owner) {
        // When everyone has passed, the thrown card is recorded at once, with the same steps the
        // delayed task uses.
        if (owner.getRoom().isAllPass) {
            ITObject resData = new TObject();
            resData.putInt("card", owner.getRoom().activeCard);
            resData.putInt("seat", owner.seat);
            owner.room.broadCastToClient(0, "818", resData);
            owner.outcardList.add(owner.getRoom().activeCard);
            owner.getRoom().throwCardsSet.add(owner.getRoom().activeCard);
            owner.getRoom().getPlayBack().addThrowCardCommand(owner.seat, owner.getRoom().activeCard);
            owner.getRoom().activeCard = 0;
            owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
            owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
            return;
        }
        // Otherwise the finish is delayed one second on the server timer pool. It is skipped if
        // the room is gone or destroyed, and it is enqueued on the room's own runnable queue.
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
                        ITObject resData = new TObject();
                        // activeCard is read when the queued task runs, not when timer was called.
                        resData.putInt("card", owner.getRoom().activeCard);
                        resData.putInt("seat", owner.seat);
                        owner.room.broadCastToClient(0, "818", resData);
                        owner.outcardList.add(owner.getRoom().activeCard);
                        owner.getRoom().throwCardsSet.add(owner.getRoom().activeCard);
                        owner.getRoom().getPlayBack().addThrowCardCommand(owner.seat, owner.getRoom().activeCard);
                        owner.getRoom().activeCard = 0;
                        owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
                        owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
                    }
                });
            }
        }, 1, TimeUnit.SECONDS);
    }
}
