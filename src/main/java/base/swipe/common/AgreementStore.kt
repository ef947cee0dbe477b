package base.swipe.common

/** SwipeRevealLayout's view-binder helper: keeps each row's open state by its id. */
typealias AgreementStore = com.chauthai.swipereveallayout.ViewBinderHelper
