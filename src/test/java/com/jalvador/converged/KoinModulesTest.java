package com.jalvador.converged;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.scope.ScopeDefinition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts Koin with its modules; every definition in them can be built, so a screen that
 * asks Koin for its view model or repository finds it with all its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class KoinModulesTest {

    @Test
    public void everyDefinitionOfTheAppsModulesResolves() {
        // Robolectric made the manifest's application and ran its onCreate, which started Koin.
        assertSame(JalvaDorApp.getInstance(), RuntimeEnvironment.getApplication());
        AppDriver.startProviders();
        Koin koin = GlobalContext.INSTANCE.get();
        // MainActivity injects the remote config helper before any screen asks for its view model.
        koin.get(JvmClassMappingKt.getKotlinClass(RemoteConfigHelper.class), null, null);

        List<BeanDefinition<?>> definitions = new ArrayList<>();
        for (ScopeDefinition scope : koin.getScopeRegistry().getScopeDefinitions().values()) {
            if (scope.isRoot()) definitions.addAll(scope.getDefinitions());
        }
        assertFalse(definitions.isEmpty());
        for (BeanDefinition<?> definition : definitions) {
            Object built = koin.get(definition.getPrimaryType(), definition.getQualifier(), null);
            assertNotNull(definition.toString(), built);
        }
    }
}
