package app.island.monitor

/** What the face-unlock island shows: nothing, the locked state, or the unlock that just happened. */
enum class FaceUnlockState { NONE, LOCKED, UNLOCKED }
