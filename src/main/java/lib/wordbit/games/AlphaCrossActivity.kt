package lib.wordbit.games

import android.app.Activity

/** The word game screen, another part of the app: only its entry is here. */
class AlphaCrossActivity : Activity()
