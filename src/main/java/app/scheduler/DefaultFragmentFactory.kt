package app.scheduler

import androidx.fragment.app.FragmentFactory

/**
 * Single shared instance with no members beyond those inherited from FragmentFactory.
 */
object DefaultFragmentFactory : FragmentFactory()
