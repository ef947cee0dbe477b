/*
 * Koin definitions that build view models and single data-layer instances, with get() filling each
 * constructor argument from a registered definition.
 */
package app.di.modules

import app.data.repository.DataRepository
import app.data.repository.LoginRepository
import app.data.repository.remote.RemoteDataSource
import com.tellerex.bajd.DataViewModel
import com.tellerex.bajd.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginModule = module {

    viewModel {

        LoginViewModel(get())

    }

    viewModel {

        DataViewModel(get())

    }

}

val dataModule = module{
    // single makes one instance, reused by every get() for its type.
    single {
        RemoteDataSource()
    }
    single {
        LoginRepository(get())

    }
    single {
        DataRepository(get())
    }
}
/**
 * A get() with no matching definition among the loaded modules fails when its instance is created.
 */
val modules = listOf(loginModule,dataModule)
