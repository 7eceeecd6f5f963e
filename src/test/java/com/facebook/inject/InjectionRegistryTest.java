package com.facebook.inject;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;

import javax.inject.Singleton;

/**
 * The class-keyed runtime: modules bind types and members injectors, and InjectionRegistry hands
 * them out and fills the fields of objects it did not create.
 */
public class InjectionRegistryTest {

  static final class Greeting {
  }

  static final class Screen {
    Greeting greeting;

    static void injectGreeting(Screen screen, Greeting greeting) {
      screen.greeting = greeting;
    }
  }

  static final class ScreenInjector extends Injector {
    @Override
    public void injectMembers(Object obj) {
      Screen.injectGreeting((Screen) obj, getInstance(Greeting.class));
    }
  }

  static final class GreetingProvider extends Provider<Greeting> {
    @Override
    public Greeting get() {
      return new Greeting();
    }
  }

  static final class ScreenModule extends AbstractModule {
    @Override
    protected void configure() {
      getBinder().bind(Greeting.class).toProvider(new GreetingProvider()).in(Singleton.class);
      getBinder().bind(Object.class).toProvider(new GreetingProvider());
      getBinder().bindMembersInjector(Screen.class).toInjector(new ScreenInjector());
    }
  }

  @Test
  public void membersInjectorFillsTheFieldsOfAnObject() {
    InjectionRegistry registry = InjectionRegistry.initialize((Context) null, new ScreenModule());
    Screen screen = new Screen();

    InjectionRegistry.inject(Screen.class, screen);

    assertNotNull(screen.greeting);
    assertSame(registry.getInstance(Greeting.class), screen.greeting);
  }

  @Test
  public void singletonBindingComesBackAsTheSameInstanceTwice() {
    InjectionRegistry registry = InjectionRegistry.create((Context) null, new ScreenModule());

    assertSame(registry.getInstance(Greeting.class), registry.getInstance(Greeting.class));
    // Object is bound to the same provider without a scope, so each lookup builds a new one.
    assertNotSame(registry.getInstance(Object.class), registry.getInstance(Object.class));
  }
}
