package base.net.core

typealias LoginRepository = core.repository.common.LoginRepository
