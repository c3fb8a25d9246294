// Stand-in for the unserved com.dueeeke video player: the player engine type, with no engine behind it.
package com.dueeeke.videoplayer.player

abstract class AbstractPlayer
