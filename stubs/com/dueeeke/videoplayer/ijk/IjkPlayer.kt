// Stand-in for the unserved com.dueeeke video player: the ijk engine type, decodes nothing.
package com.dueeeke.videoplayer.ijk

import com.dueeeke.videoplayer.player.AbstractPlayer

class IjkPlayer : AbstractPlayer()
