/*
 * Defines the Dagger component tree that Hilt uses for the app, with SingletonC as the root. Each
 * child component is reached through a small module that names it as a subcomponent and binds its
 * Builder to Hilt's matching builder type. The tree runs from SingletonC to ActivityRetainedC and
 * ServiceC, from ActivityRetainedC to ActivityC and ViewModelC, from ActivityC to FragmentC and
 * ViewC, and from FragmentC to ViewWithFragmentC. The injector interfaces a component implements
 * decide which classes get members injected at that level. Its modules, plus those of its parents,
 * decide which bindings it can see.
 */
package org.altaren.events;

import com.syvonix.analytics.hilt.AnalyticsReporterModule;
import com.syvonix.analytics.hilt.ReportingModule;
import com.syvonix.chat.activities.ChannelsActivity_GeneratedInjector;
import com.syvonix.chat.activities.ChatActivity_GeneratedInjector;
import com.syvonix.chat.activities.ChatThreadActivity_GeneratedInjector;
import com.syvonix.chat.activities.SessionChannelsActivity_GeneratedInjector;
import com.syvonix.chat.activities.SessionChatActivity_GeneratedInjector;
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment_GeneratedInjector;
import com.syvonix.chat.fragments.ReactionsBottomSheetDialogFragment_GeneratedInjector;
import com.syvonix.chat.hilt.modules.AppModule;
import com.syvonix.chat.hilt.modules.ChatModule;
import com.syvonix.chat.viewmodel.AttendeesViewModel_HiltModules;
import com.syvonix.chat.viewmodel.ChannelsViewModel_HiltModules;
import com.syvonix.chat.viewmodel.ChatViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel_HiltModules;
import com.syvonix.chat.viewmodel.session.SessionChatViewModel_HiltModules;
import com.syvonix.client.chat.HiltWrapper_ChatManagerNativeModule_ChatModuleEntryPoint;
import com.syvonix.client.chat.HiltWrapper_ChatManagerNativeModule_NotificationChatEventsUseCaseEntryPoint;
import com.syvonix.client.chat.HiltWrapper_ChatManagerNativeModule_SessionChannelsManagerEntryPoint;
import com.syvonix.client.qna.HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint;
import com.syvonix.qna.fragments.QnaBottomSheetDialogFragment_GeneratedInjector;
import com.syvonix.qna.fragments.SubmitQuestionDialogFragment_GeneratedInjector;
import com.syvonix.qna.hilt.modules.QnaModule;
import com.syvonix.qna.viewmodels.QnaViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Only a holder for the nested components and modules; the private constructor keeps it from being
 * created.
 */
public final class MainApplication_HiltComponents {
  private MainApplication_HiltComponents() {
  }

  /**
   * A new ViewModelC is built from the builder that ViewModelCBuilderModule exposes in
   * ActivityRetainedC. It holds each view model's BindsModule, and the matching KeyModule sits one
   * level up in ActivityRetainedC. Adding a view model takes an entry in both lists.
   */
  @Subcomponent(
      modules = {
          AttendeesViewModel_HiltModules.BindsModule.class,
          ChannelsViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          QnaViewModel_HiltModules.BindsModule.class,
          ReactionsBottomSheetViewModel_HiltModules.BindsModule.class,
          SessionChannelsViewModel_HiltModules.BindsModule.class,
          SessionChatThreadViewModel_HiltModules.BindsModule.class,
          SessionChatViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. It also implements MainActivity_GeneratedInjector, which is in
   * this package and needs no import. FragmentCBuilderModule and ViewCBuilderModule are installed
   * here, so fragment and view components are created from an activity component and see its
   * bindings.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ChannelsActivity_GeneratedInjector, ChatActivity_GeneratedInjector, ChatThreadActivity_GeneratedInjector, SessionChannelsActivity_GeneratedInjector, SessionChatActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. Only the four dialog fragment injectors listed here give fragment-level
   * injection methods. It installs ViewWithFragmentCBuilderModule, so views tied to a fragment get
   * their component from here.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements AttendeesBottomSheetDialogFragment_GeneratedInjector, ReactionsBottomSheetDialogFragment_GeneratedInjector, QnaBottomSheetDialogFragment_GeneratedInjector, SubmitQuestionDialogFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Declares no modules and no injectors, so it adds no bindings of its own. A view built under it
   * sees only what FragmentC and its parents provide.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC through ServiceCBuilderModule. With no modules or injectors it exposes
   * only the singleton-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Child of SingletonC, created through ActivityRetainedCBuilderModule. As the parent of both
   * ActivityC and ViewModelC, its bindings are shared by an activity and its view models. It holds
   * the KeyModule of each of the eight view models whose BindsModule is in ViewModelC, plus the
   * lifecycle module behind the lifecycle entry point it implements.
   */
  @Subcomponent(
      modules = {
          AttendeesViewModel_HiltModules.KeyModule.class,
          ChannelsViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          QnaViewModel_HiltModules.KeyModule.class,
          ReactionsBottomSheetViewModel_HiltModules.KeyModule.class,
          SessionChannelsViewModel_HiltModules.KeyModule.class,
          SessionChatThreadViewModel_HiltModules.KeyModule.class,
          SessionChatViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Component(
      modules = {
          AnalyticsReporterModule.class,
          AppModule.class,
          com.syvonix.qna.hilt.modules.AppModule.class,
          ApplicationContextModule.class,
          ChatModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          QnaModule.class,
          ReportingModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements HiltWrapper_ChatManagerNativeModule_ChatModuleEntryPoint, HiltWrapper_ChatManagerNativeModule_NotificationChatEventsUseCaseEntryPoint, HiltWrapper_ChatManagerNativeModule_SessionChannelsManagerEntryPoint, HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, MainApplication_GeneratedInjector {
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which also implements FragmentComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so plain views get a ViewC from the activity level rather than from a
   * fragment.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC rather than ActivityC, so each ViewModelC's parent is the
   * retained component.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which implements ActivityComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, as the first step below the root toward activities.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so services sit outside the activity branch.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Child of ActivityC. Like ViewWithFragmentC it adds no modules, so views see only
   * activity-level and higher bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
