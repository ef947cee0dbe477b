package com.dordalor.dialog

typealias LabelDialogBase = com.evbera.jdsu.LabelDialogBase
