package extend.zp.player.state;

import com.game.state.StateBase;

import extend.zp.EXPlayer;

/**
 * 当前玩家等自己（和别人）应答提示
 */
public class EXPlayerDrawTipState extends StateBase<EXPlayer> {
}
