package app.storage.local

typealias KeyValueStore = com.tencent.mmkv.MMKV
