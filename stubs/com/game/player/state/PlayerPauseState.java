// 宿主服务器（com.game）的替身：玩家等别人应答提示
package com.game.player.state;

import com.game.data.Player;
import com.game.state.StateBase;

public class PlayerPauseState extends StateBase<Player> {
}
