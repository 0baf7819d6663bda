package app.scheduler

import androidx.fragment.app.s_2

/**
 * Single shared instance with no members beyond those inherited from s_2.
 */
object DefaultFragment : s_2()
