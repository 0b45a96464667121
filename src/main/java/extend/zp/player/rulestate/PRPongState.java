/*
 * Carries out a pong on the room's active card for the owner. It parks the current active player
 * in a wait state and moves the turn to the owner. It then takes the matching cards either from
 * the hand or from a kan group, and records a three-card pong group plus an OpCard. The action is
 * broadcast through gameCtr.actionCard, and toNextState then either pauses for pending tips or
 * hands the owner to the discard state. exit and execute do nothing.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.player.state.PlayerPauseState;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.OpCard;
import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.player.state.EXPlayerDrawTipState;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

public class PRPongState extends StateBase<EXPlayer> {

    @Override
    public void enter(EXPlayer owner) {
        EXRoom room = (EXRoom) owner.room;
        // 切换玩家等待状态到待命
        EXPlayer activePlayer = (EXPlayer) room.playerMapBySeat.get(owner.room.activeSeat);
        activePlayer.stateMachine.changeState(Global.getState(PlayerWaitState.class));
        int fromseat = activePlayer.seat;
        owner.isDiHu = false;// 如果很多人吃碰则不能算第一轮的地胡

        EXMainServer.gameCtr.changeActiveSeat(room, owner.seat); // 转桌当前位置

        // 将3张牌放到碰的组中

        int[] pongGroup = new int[3];
        // The card is copied here because room.activeCard is reset to 0 further down, while card
        // is still needed for the OpCard and the broadcast.
        int card = room.activeCard;
        pongGroup[0] = pongGroup[1] = pongGroup[2] = card;

        int haoCard = 0; // 是否如果是吃动作则要升华为耗碰 这个值就是耗碰中第三个固定的吃牌
        // With two copies in hand, both are removed and the claimed card completes the group.
        // Otherwise, if a kan group starts with this card, that group and its type-3 OpCard are
        // dropped, and one copy returns to the hand as unplayable. If neither case matches, the
        // hand is left as it is.
        if (CardUtil.cardNum(room.activeCard, owner.cardInhand) >= 2) {
            // 如果有混一个吃则碰时从吃里面拉出个 升华修改 一下关系就行了
            CardUtil.removeCard(owner.cardInhand, room.activeCard, 2);

            // 此处只有有吃的时候才有可能出现耗碰的情况
            for (int i = 0; i < owner.chowGroup.size(); i++) {
                // Only the first chow containing the card sets haoCard, and the chow group itself
                // is left unchanged.
                if (owner.chowGroup.get(i)[0] == room.activeCard || owner.chowGroup.get(i)[1] == room.activeCard
                        || owner.chowGroup.get(i)[2] == room.activeCard) {
                    haoCard = room.activeCard;
                    break;
                }
            }
        } else {
            // 有可能是补杠的碰 就是将补杠进行删除
            for (int i = 0; i < owner.kanGroup.size(); i++) {
                if (room.activeCard == owner.kanGroup.get(i)[0]) {
                    // Removing inside the loop works because the break that follows stops
                    // iteration over the shifted indices.
                    owner.kanGroup.remove(i);
                    CardUtil.removeOpcard(owner.opCardList, new OpCard(3, room.activeCard, room.activeCard, room.activeCard, 0));
                    owner.cardInhand.add(room.activeCard); // 补杠的第一张牌要重新归入手牌
                    owner.notPutSet.add(room.activeCard); // 补杠的第一张牌也不能打
                    haoCard = room.activeCard;
                    break;
                }

            }
        }
        // The claimed card is consumed, so both room fields are reset to 0.
        room.activeCard = 0;
        room.lastDiscardSeat = 0;

        owner.pongGroup.add(pongGroup);
        owner.isTingHu = false;

        // 操作列表中添加碰
        if (haoCard == 0) {// 是否是耗碰
            owner.opCardList.add(new OpCard(2, card, card, card,Paixing.caclHuxi(2, card)));
        } else {
            owner.opCardList.add(new OpCard(2, card, card, card,Paixing.caclHuxi(2, card), false, 4, haoCard));
        }

        // 由于碰牌就两张 则组也就两张
        ITArray opcard = TArray.newInstance();
        opcard.addInt(card);
        opcard.addInt(card);
        // 广播碰牌
        EXMainServer.gameCtr.actionCard(owner, card, card,2, fromseat, opcard);
        // This runs only after the pong group and OpCard are in place.
        owner.handleDeadPut();
        toNextState(owner);
    }

    @Override
    public void toNextState(EXPlayer owner) {
        // 判断是否有其他玩家可以槓胡 如果都没有则进入打牌状态
        if (!owner.getRoom().isAllPass) {
            // 碰后不能杠,但是要判断是否下雨
            EXMainServer.playerRuleMgr.conditionEx(13, owner); // 碰后检测下雨及听回
            // A non-empty tipMap after conditionEx means options are pending, so the method
            // returns without entering the discard state, pausing the owner unless it is already
            // in EXPlayerDrawTipState.
            if (owner.getRoom().tipMap.size() != 0) {
                if (!(owner.stateMachine.curState instanceof EXPlayerDrawTipState)) { // 自摸时不改变状态
                    owner.stateMachine.changeState(Global.getState(PlayerPauseState.class));
                }
                return;
            }
        }
        owner.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
    }

    @Override
    public void exit(EXPlayer owner) {
    }

    @Override
    public void execute(EXPlayer owner, String cmd, int gid, Object param) {
    }

}
