/*
 * On entry, ends the game as a draw when the deck is empty and counts it; otherwise it moves the
 * active seat to the next player and puts that player into pre-draw.
 */
package extend.zp.room.state;

import com.game.Global;
import com.game.state.StateBase;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.player.state.EXPlayerPreDrawState;

/**
 * 轮到下家摸牌，没牌了就流局
 */
public class EXRoomSetpState extends StateBase<EXRoom> {

    @Override
    public void enter(EXRoom owner) {
        if (owner.card.getCount() == 0) {
            owner.liuju = true;
            owner.liujuNum++;
            owner.endGame();
            return;
        }
        // Read before the seat changes, so nextSeat comes from the player who just acted.
        EXPlayer player = (EXPlayer) owner.playerMapBySeat.get(owner.activeSeat);
        EXMainServer.gameCtr.changeActiveSeat(owner, player.nextSeat);
        EXPlayer next = (EXPlayer) owner.playerMapBySeat.get(player.nextSeat);
        next.stateMachine.changeState(Global.getState(EXPlayerPreDrawState.class));
    }
}
