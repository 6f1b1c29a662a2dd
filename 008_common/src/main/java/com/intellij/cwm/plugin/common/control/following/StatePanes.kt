package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** The small pane shown at the corner of the marked editor or tool window, telling the following state. */
abstract class StatePane {
  protected val label = JLabel()
  protected val panel = JPanel(FlowLayout(FlowLayout.LEFT, 4, 2)).apply { add(label) }

  val view: JComponent get() = panel

  val text: String get() = label.text

  protected fun show(key: String, user: RdUserModel?) {
    label.text = if (user == null) "" else CodeWithMeCommonBundle.message(key, user.name)
    label.foreground = CodeWithMeColors.paneForeground
    panel.background = user?.getBackgroundColor()
    panel.isOpaque = user != null
  }

  protected fun button(key: String, action: () -> Unit) {
    panel.add(JButton(CodeWithMeCommonBundle.message(key)).apply { addActionListener { action() } })
  }
}

/** Following a lead: a button stops it. */
class FollowingPane(onStop: () -> Unit) : StatePane() {
  init { button("pane.stop", onStop) }

  fun setUser(user: RdUserModel?) = show("pane.following", user)
}

/** In full sync with the lead: a button stops it. */
class FullSyncPane(onStop: () -> Unit) : StatePane() {
  init {
    label.text = CodeWithMeCommonBundle.message("pane.full.sync")
    button("pane.stop", onStop)
  }
}

/** Following has just stopped: a button resumes it with the former lead. */
class FollowingStoppedPane(onResume: (RdUserModel) -> Unit) : StatePane() {
  private var user: RdUserModel? = null

  init { button("pane.resume") { user?.let(onResume) } }

  fun setUser(user: RdUserModel?) {
    this.user = user
    show("pane.following.stopped", user)
  }
}

/** Full sync has just stopped: a button resumes it with the former lead. */
class FullSyncStoppedPane(onResume: (RdUserModel) -> Unit) : StatePane() {
  private var user: RdUserModel? = null

  init { button("pane.resume") { user?.let(onResume) } }

  fun setUser(user: RdUserModel?) {
    this.user = user
    show("pane.full.sync.stopped", user)
  }
}

/** Others follow the local user: their names. */
class FollowedByPane : StatePane() {
  fun setFollowers(followers: List<RdUserModel>) {
    label.text = if (followers.isEmpty()) "" else CodeWithMeCommonBundle.message("pane.followed.by", followers.joinToString { it.name })
    label.foreground = CodeWithMeColors.paneForeground
    panel.background = followers.firstOrNull()?.getBackgroundColor()
  }
}
