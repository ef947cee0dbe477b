package core.image.common

typealias WebPageLauncher = com.bumptech.glide.Glide
