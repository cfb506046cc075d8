package org.altaren.events

import dagger.hilt.android.AndroidEntryPoint

/** The host activity: React Native's activity in the app; the native modules open their screens over it. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity()
