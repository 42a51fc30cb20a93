package app.ui.backdrop

import dev.chrisbanes.haze.HazeState

/**
 * What the glass tab bar refracts: the content area, recorded through Haze. (The backdrop glass
 * library on Maven Central is built for Java 21 class files, which the Java 17 host cannot load.)
 */
typealias Backdrop = HazeState
