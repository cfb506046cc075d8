/*
 * Builds the app's dependency-injection graph as a tree of Hilt components. The singleton
 * component is the root, with activity-retained, activity, fragment and view-with-fragment below
 * it, plus view, view-model and service branches. Each builder takes its ancestor component
 * objects and one Android object; each component keeps those ancestors so it can reach their
 * bindings. Singleton objects are created lazily through DoubleCheck-wrapped switching providers
 * and shared by the whole tree, while other objects are built fresh on each request. View models
 * are found by class name in a map whose keys must match the activity's key set.
 */
package org.altaren.events;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syvonix.analytics.AnalyticsReporterImpl;
import com.syvonix.analytics.hilt.AppStatusProvider;
import com.syvonix.analytics.hilt.AppStatusProviderImpl;
import com.syvonix.analytics.hilt.ReportingModule;
import com.syvonix.analytics.hilt.ReportingModule_ProvideSnowplowReporterFactory;
import com.syvonix.analytics.snowplow.SnowplowReporter;
import com.syvonix.chat.activities.ChannelsActivity;
import com.syvonix.chat.activities.ChatActivity;
import com.syvonix.chat.activities.ChatThreadActivity;
import com.syvonix.chat.activities.SessionChannelsActivity;
import com.syvonix.chat.activities.SessionChatActivity;
import com.syvonix.chat.datastore.DataStoreManager;
import com.syvonix.chat.fragments.AttendeesBottomSheetDialogFragment;
import com.syvonix.chat.fragments.ReactionsBottomSheetDialogFragment;
import com.syvonix.chat.hilt.modules.AppModule_AppContextFactory;
import com.syvonix.chat.hilt.modules.AppModule_ChatApiFactory;
import com.syvonix.chat.hilt.modules.AppModule_DataStoreFactory;
import com.syvonix.chat.hilt.modules.AppModule_PeopleServiceApiFactory;
import com.syvonix.chat.model.mappers.AttendeeUiStateMapper;
import com.syvonix.chat.model.mappers.ChannelUiStateMapper;
import com.syvonix.chat.model.mappers.MessageUiStateMapper;
import com.syvonix.chat.moderators.AttendeeSearchModeratorImpl;
import com.syvonix.chat.moderators.AttendeesModeratorImpl;
import com.syvonix.chat.moderators.AttendeesOperationModerator;
import com.syvonix.chat.moderators.ChannelsModeratorImpl;
import com.syvonix.chat.moderators.ChannelsOperationsModerator;
import com.syvonix.chat.moderators.ChatModeratorImpl;
import com.syvonix.chat.moderators.MessagesOperationModerator;
import com.syvonix.chat.moderators.SearchingChannelsModeratorImpl;
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager;
import com.syvonix.chat.moderators.helpers.SessionChannelsManager;
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager;
import com.syvonix.chat.moderators.helpers.StreamMemberDetailsUseCase;
import com.syvonix.chat.moderators.helpers.StreamQueryChannelRequestManager;
import com.syvonix.chat.moderators.helpers.SyncHistoryManager;
import com.syvonix.chat.moderators.session.ChatThreadModeratorImpl;
import com.syvonix.chat.moderators.session.PinnedMessageManager;
import com.syvonix.chat.moderators.session.SessionChannelsModeratorImpl;
import com.syvonix.chat.stream.StreamChat;
import com.syvonix.chat.stream.StreamChatImpl;
import com.syvonix.chat.usecases.CreateChannelUseCaseImpl;
import com.syvonix.chat.usecases.JoinSessionChannelsUseCaseImpl;
import com.syvonix.chat.usecases.NotificationChatEventsUseCase;
import com.syvonix.chat.usecases.NotificationChatEventsUseCaseImpl;
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCaseImpl;
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCaseImpl;
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCaseImpl;
import com.syvonix.chat.usecases.peopleservice.SearchAttendeesUseCaseImpl;
import com.syvonix.chat.util.ChatReporter;
import com.syvonix.chat.util.ChatReporterImpl;
import com.syvonix.chat.viewmodel.AttendeesViewModel;
import com.syvonix.chat.viewmodel.AttendeesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.ChannelsViewModel;
import com.syvonix.chat.viewmodel.ChannelsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.ChatViewModel;
import com.syvonix.chat.viewmodel.ChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel;
import com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel;
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel;
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.chat.viewmodel.session.SessionChatViewModel;
import com.syvonix.chat.viewmodel.session.SessionChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.syvonix.qna.fragments.QnaBottomSheetDialogFragment;
import com.syvonix.qna.fragments.SubmitQuestionDialogFragment;
import com.syvonix.qna.fragments.SubmitQuestionDialogFragment_MembersInjector;
import com.syvonix.qna.hilt.modules.AppModule;
import com.syvonix.qna.hilt.modules.AppModule_IoDispatcherFactory;
import com.syvonix.qna.hilt.modules.AppModule_QnaApiFactory;
import com.syvonix.qna.managers.SyvonixQnaManager;
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager;
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager_Factory;
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager_MembersInjector;
import com.syvonix.qna.mappers.AnsweredQuestionsUiModelMapper;
import com.syvonix.qna.mappers.ApprovedQuestionsUiModelMapper;
import com.syvonix.qna.mappers.QnaBySessionUiModelMapper;
import com.syvonix.qna.mappers.QuestionUiModelMapper;
import com.syvonix.qna.mappers.UserQuestionsUiModelMapper;
import com.syvonix.qna.reporters.QnaReporterImpl;
import com.syvonix.qna.usecases.HighlightedQuestionUseCaseImpl;
import com.syvonix.qna.usecases.QnaBySessionUseCaseImpl;
import com.syvonix.qna.usecases.SearchQuestionsUseCaseImpl;
import com.syvonix.qna.usecases.SubmitQuestionUseCaseImpl;
import com.syvonix.qna.usecases.VoteQuestionUseCaseImpl;
import com.syvonix.qna.util.Polling20Second;
import com.syvonix.qna.viewmodels.QnaViewModel;
import com.syvonix.qna.viewmodels.QnaViewModel_HiltModules_KeyModule_ProvideFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Has no state of its own. The private constructor blocks instantiation, so builder() is the only
 * way in.
 */
public final class DaggerMainApplication_HiltComponents_SingletonC {
  private DaggerMainApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new builder on each call. The caller must supply an ApplicationContextModule before
   * build(); the other modules are optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gathers module instances before the singleton component exists. Two module types share the
   * simple name AppModule: field appModule holds the chat module and appModule2 holds the qna
   * module. That is the reverse of the naming inside SingletonComponentImpl.
   */
  public static final class Builder {
    private com.syvonix.chat.hilt.modules.AppModule appModule;

    private AppModule appModule2;

    private ApplicationContextModule applicationContextModule;

    private ReportingModule reportingModule;

    private Builder() {
    }

    /**
     * Overloaded with the next method, and Java picks between them by the argument's static type.
     * Passing the chat module fills appModule; passing the qna module fills appModule2. A null
     * argument is rejected here by checkNotNull rather than later in build().
     */
    public Builder appModule(com.syvonix.chat.hilt.modules.AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule2 = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Required. build() throws if this was never called, because the Context it carries feeds the
     * Application, the data store and the reporter from ReportingModule.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      // Only the null check runs. The argument is then dropped, so calling this has no effect on
      // the built component.
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Optional. build() creates a default ReportingModule if none was set.
     */
    public Builder reportingModule(ReportingModule reportingModule) {
      this.reportingModule = Preconditions.checkNotNull(reportingModule);
      return this;
    }

    /**
     * Creates default instances for the three modules that have no-argument constructors.
     * ApplicationContextModule gets no default: checkBuilderRequirement throws
     * IllegalStateException if it is still null. Calling build() twice reuses the same module
     * objects. Each SingletonComponentImpl still owns its own DoubleCheck providers, so the two
     * graphs would not share singletons.
     */
    public MainApplication_HiltComponents.SingletonC build() {
      if (appModule == null) {
        this.appModule = new com.syvonix.chat.hilt.modules.AppModule();
      }
      if (appModule2 == null) {
        this.appModule2 = new AppModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (reportingModule == null) {
        this.reportingModule = new ReportingModule();
      }
      // The arguments cross over here because the constructor takes the qna module first and the
      // chat module second. Builder.appModule2 becomes SingletonComponentImpl.appModule, and
      // Builder.appModule becomes SingletonComponentImpl.appModule2. Swapping them would not
      // compile, since the two parameter types differ.
      return new SingletonComponentImpl(appModule2, appModule, applicationContextModule, reportingModule);
    }
  }

  /**
   * Needs only the singleton parent, so build() can be called right away. Each call yields a new
   * retained component with its own lifecycle object.
   */
  private static final class ActivityRetainedCBuilder implements MainApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private ActivityRetainedCBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public MainApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonComponentImpl);
    }
  }

  /**
   * The child builders below share one pattern. The ancestor components are fixed at construction,
   * and the one Android object comes through a setter that rejects null. build() throws
   * IllegalStateException if that setter was never called.
   */
  private static final class ActivityCBuilder implements MainApplication_HiltComponents.ActivityC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The Activity is passed on, but ActivityCImpl does not store it, so no binding in this
      // graph can ask for it.
      return new ActivityCImpl(singletonComponentImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries three ancestors so the fragment component, and any view-with-fragment child it builds,
   * can reach singleton, retained and activity bindings.
   */
  private static final class FragmentCBuilder implements MainApplication_HiltComponents.FragmentC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The Fragment argument is dropped by FragmentCImpl's constructor, the same way the Activity
      // is dropped one level up.
      return new FragmentCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * The deepest builder. It carries all four ancestors, and its component stores them for lookups
   * up the chain.
   */
  private static final class ViewWithFragmentCBuilder implements MainApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The View goes to the constructor but is not kept there.
      return new ViewWithFragmentCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds components for views whose parent is an activity. Unlike ViewWithFragmentCBuilder, it
   * has no fragment ancestor.
   */
  private static final class ViewCBuilder implements MainApplication_HiltComponents.ViewC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Parented on the retained component rather than an activity, so view models can draw only on
   * singleton and retained bindings. The SavedStateHandle is required, and one ViewModelCImpl
   * hands that same handle to every view model it builds.
   */
  private static final class ViewModelCBuilder implements MainApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      // A new ViewModelCImpl is made per build(), so two builds with different handles give two
      // separate sets of view-model providers.
      return new ViewModelCImpl(singletonComponentImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Services attach straight to the singleton component, skipping the retained and activity
   * levels.
   */
  private static final class ServiceCBuilder implements MainApplication_HiltComponents.ServiceC.Builder {
    private final SingletonComponentImpl singletonComponentImpl;

    private Service service;

    private ServiceCBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // The Service is checked for null but not stored by ServiceCImpl.
      return new ServiceCImpl(singletonComponentImpl, service);
    }
  }

  /**
   * Provides no bindings of its own. Its state is only the stored ancestors and a self-reference;
   * the View argument is ignored.
   */
  private static final class ViewWithFragmentCImpl extends MainApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. It borrows the view-model factory from its activity, builds
   * view-with-fragment children, and performs member injection for the four fragment types it
   * declares.
   */
  private static final class FragmentCImpl extends MainApplication_HiltComponents.FragmentC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference handed to child builders, so every ViewWithFragmentCImpl built here gets this
     * same fragment component as its parent.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity, so a fragment's view models use the same key set and retained
     * parent as its host activity's. A new factory object is still built on every call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each call creates a new builder; all of them share this fragment component and its
      // ancestors.
      return new ViewWithFragmentCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Leaves the fragment unchanged. Of the four fragment inject methods here, only the one for
     * SubmitQuestionDialogFragment sets anything.
     */
    @Override
    public void injectAttendeesBottomSheetDialogFragment(AttendeesBottomSheetDialogFragment arg0) {
    }

    @Override
    public void injectQnaBottomSheetDialogFragment(QnaBottomSheetDialogFragment arg0) {
    }

    @Override
    public void injectReactionsBottomSheetDialogFragment(ReactionsBottomSheetDialogFragment arg0) {
    }

    /**
     * Forwards to the private helper, which also returns the instance so the same code could be
     * chained.
     */
    @Override
    public void injectSubmitQuestionDialogFragment(SubmitQuestionDialogFragment arg0) {
      injectSubmitQuestionDialogFragment2(arg0);
    }

    /**
     * Sets the fragment's reporter to a new QnaReporterImpl. qnaReporterImpl() is unscoped, so
     * this fragment and each QnaViewModel hold different reporter objects. Both still wrap the
     * same singleton reporter from ReportingModule and the same singleton app-status provider.
     */
    private SubmitQuestionDialogFragment injectSubmitQuestionDialogFragment2(
        SubmitQuestionDialogFragment instance) {
      SubmitQuestionDialogFragment_MembersInjector.injectReporter(instance, singletonComponentImpl.qnaReporterImpl());
      return instance;
    }
  }

  /**
   * Like ViewWithFragmentCImpl, holds only ancestor references and drops the View it was built
   * with.
   */
  private static final class ViewCImpl extends MainApplication_HiltComponents.ViewC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component. It supplies the view-model factory and key set used by Hilt's
   * default view-model factories, and it parents fragment and view components.
   */
  private static final class ActivityCImpl extends MainApplication_HiltComponents.ActivityC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to FragmentCBuilder and ViewCBuilder so children point back to this
     * activity component.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Combines three inputs into one factory: the Application from ApplicationContextModule, the
     * class-name keys from getViewModelKeys(), and a new ViewModelCBuilder tied to this activity's
     * retained component. A requested view model whose class name is in the key set can then be
     * created through a ViewModelCImpl built from that builder.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.applicationContextModule), getViewModelKeys(), new ViewModelCBuilder(singletonComponentImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Eight keys, one per view-model class. Each must equal a key in
      // ViewModelCImpl.getHiltViewModelMap(), so adding a view model means editing both places.
      // ImmutableSet.of would silently collapse a duplicate key, shrinking the set.
      return ImmutableSet.<String>of(AttendeesViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChannelsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChatViewModel_HiltModules_KeyModule_ProvideFactory.provide(), QnaViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ReactionsBottomSheetViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SessionChannelsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SessionChatViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Returns a builder on the same retained component that the factory above uses, so both paths
     * lead to the same parent.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonComponentImpl, activityRetainedCImpl);
    }

    /**
     * Makes a new builder per call; every fragment component it builds shares this activity
     * component as its parent.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Views built through this builder have the activity as their nearest ancestor, with no
     * fragment in between.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl);
    }



    /**
     * This method and the other activity inject methods below leave their argument unchanged.
     */
    @Override
    public void injectChannelsActivity(ChannelsActivity channelsActivity) {
    }

    @Override
    public void injectChatActivity(ChatActivity arg0) {
    }

    @Override
    public void injectChatThreadActivity(ChatThreadActivity arg0) {
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
    }

    @Override
    public void injectSessionChannelsActivity(SessionChannelsActivity arg0) {
    }

    @Override
    public void injectSessionChatActivity(SessionChatActivity arg0) {
    }
  }

  /**
   * One instance per SavedStateHandle. It maps view-model class names to providers that build view
   * models from singleton bindings and this handle.
   */
  private static final class ViewModelCImpl extends MainApplication_HiltComponents.ViewModelC {
    /**
     * Read by the SwitchingProvider cases through viewModelCImpl, so each view model here that
     * takes a handle gets this same one. QnaViewModel and ReactionsBottomSheetViewModel take no
     * handle.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * This and the next seven providers are not wrapped in DoubleCheck. Each get() builds a new
     * view model, and this component caches none of them.
     */
    private Provider<AttendeesViewModel> attendeesViewModelProvider;

    private Provider<ChannelsViewModel> channelsViewModelProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<QnaViewModel> qnaViewModelProvider;

    private Provider<ReactionsBottomSheetViewModel> reactionsBottomSheetViewModelProvider;

    private Provider<SessionChannelsViewModel> sessionChannelsViewModelProvider;

    private Provider<SessionChatThreadViewModel> sessionChatThreadViewModelProvider;

    private Provider<SessionChatViewModel> sessionChatViewModelProvider;

    private ViewModelCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam);

    }

    /**
     * Builds a new use case on each call from the singleton StreamChatImpl and a new profile-id
     * use case. Only the ChatViewModel case calls it.
     */
    private StreamMemberDetailsUseCase streamMemberDetailsUseCase() {
      return new StreamMemberDetailsUseCase(singletonComponentImpl.streamChatImplProvider.get(), singletonComponentImpl.getUserProfileIdByProviderUserIdUseCaseImpl());
    }

    /**
     * Ids 0 to 7 must line up with the case labels in SwitchingProvider.get() and the fields they
     * fill. This method, the switch and the map all list the view models in the same alphabetical
     * order of class names. A mismatched id would make a provider return the wrong type, and the
     * unchecked cast would only fail where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.attendeesViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.channelsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.chatViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.qnaViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.reactionsBottomSheetViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.sessionChannelsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.sessionChatThreadViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.sessionChatViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 7);
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names. For example, a lookup by ChatViewModel's name
      // returns chatViewModelProvider, whose get() runs case 2. The raw Provider casts let a
      // provider of a concrete view model stand in as Provider<ViewModel>, which Java generics
      // would otherwise reject. builderWithExpectedSize(8) presizes for the eight entries, and
      // Guava's build() throws on a duplicate key.
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(8).put("com.syvonix.chat.viewmodel.AttendeesViewModel", ((Provider) attendeesViewModelProvider)).put("com.syvonix.chat.viewmodel.ChannelsViewModel", ((Provider) channelsViewModelProvider)).put("com.syvonix.chat.viewmodel.ChatViewModel", ((Provider) chatViewModelProvider)).put("com.syvonix.qna.viewmodels.QnaViewModel", ((Provider) qnaViewModelProvider)).put("com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel", ((Provider) reactionsBottomSheetViewModelProvider)).put("com.syvonix.chat.viewmodel.session.SessionChannelsViewModel", ((Provider) sessionChannelsViewModelProvider)).put("com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel", ((Provider) sessionChatThreadViewModelProvider)).put("com.syvonix.chat.viewmodel.session.SessionChatViewModel", ((Provider) sessionChatViewModelProvider)).build();
    }

    /**
     * Uses an integer id instead of one class per binding, so a single switch produces any of the
     * eight view models. The unchecked cast to T is correct only while each id stays paired with
     * the matching field in initialize().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // An id with no case throws AssertionError carrying the id, which happens only if
        // initialize() passes a number the switch does not handle.
        switch (id) {
          case 0: // com.syvonix.chat.viewmodel.AttendeesViewModel 
          // Case 0 takes the data store manager from the chat module on each call, the singleton
          // StreamChatImpl, and two attendee moderators. Each moderator is built with its own use
          // cases.
          return (T) new AttendeesViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.dataStoreManager(), singletonComponentImpl.streamChatImplProvider.get(), singletonComponentImpl.attendeesModeratorImpl(), singletonComponentImpl.attendeeSearchModeratorImpl());

          case 1: // com.syvonix.chat.viewmodel.ChannelsViewModel 
          // ChannelsViewModel gets two separately built moderators. Each has its own notification
          // use case, operations moderator, sync-history manager and query-request manager, but
          // both share StreamChatImpl.
          return (T) new ChannelsViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.channelsModeratorImpl(), singletonComponentImpl.searchingChannelsModeratorImpl());

          case 2: // com.syvonix.chat.viewmodel.ChatViewModel 
          // The I/O dispatcher comes from singletonComponentImpl.appModule, which is the qna
          // module. ChatModeratorImpl and this view model receive the same singleton
          // ChatReporterImpl.
          return (T) new ChatViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.chatModeratorImpl(), singletonComponentImpl.streamChatImplProvider.get(), AppModule_IoDispatcherFactory.ioDispatcher(singletonComponentImpl.appModule), singletonComponentImpl.getUserProfileIdByProviderUserIdUseCaseImpl(), viewModelCImpl.streamMemberDetailsUseCase(), singletonComponentImpl.chatReporterImplProvider.get());

          case 3: // com.syvonix.qna.viewmodels.QnaViewModel 
          // Takes no SavedStateHandle. Each QnaViewModel gets its own Polling20Second, its own
          // four qna use cases and its own QnaReporterImpl.
          return (T) new QnaViewModel(singletonComponentImpl.searchQuestionsUseCaseImpl(), singletonComponentImpl.voteQuestionUseCaseImpl(), singletonComponentImpl.submitQuestionUseCaseImpl(), singletonComponentImpl.highlightedQuestionUseCaseImpl(), new Polling20Second(), singletonComponentImpl.qnaReporterImpl());

          case 4: // com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel 
          // Needs only the shared StreamChatImpl, so every such view model talks to the same chat
          // object.
          return (T) new ReactionsBottomSheetViewModel(singletonComponentImpl.streamChatImplProvider.get());

          case 5: // com.syvonix.chat.viewmodel.session.SessionChannelsViewModel 
          // Shares the singleton SessionChannelsManager with the cases 6 and 7 view models.
          // Anything that manager holds is therefore seen by all three kinds of view model.
          return (T) new SessionChannelsViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.sessionChannelsModeratorImpl(), singletonComponentImpl.sessionChannelsManagerProvider.get());

          case 6: // com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel 
          // The thread moderator is built new here, while StreamChatImpl and
          // SessionChannelsManager are the singleton instances.
          return (T) new SessionChatThreadViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.chatThreadModeratorImpl(), singletonComponentImpl.streamChatImplProvider.get(), singletonComponentImpl.sessionChannelsManagerProvider.get());

          case 7: // com.syvonix.chat.viewmodel.session.SessionChatViewModel 
          // Uses chatModeratorImpl() like case 2, but adds the shared SessionChannelsManager and
          // leaves out the dispatcher and profile use cases.
          return (T) new SessionChatViewModel(viewModelCImpl.savedStateHandle, singletonComponentImpl.chatModeratorImpl(), singletonComponentImpl.streamChatImplProvider.get(), singletonComponentImpl.sessionChannelsManagerProvider.get(), singletonComponentImpl.chatReporterImplProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained component. It owns one ActivityRetainedLifecycle and parents both activity and
   * view-model components.
   */
  private static final class ActivityRetainedCImpl extends MainApplication_HiltComponents.ActivityRetainedC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck memoizes the switching provider, so getActivityRetainedLifecycle() returns one
      // lifecycle object for the life of this component. Without the wrapper, each call would
      // create a new one.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonComponentImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from here shares this retained component, and through it the
      // same lifecycle object.
      return new ActivityCBuilder(singletonComponentImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Has a single case: id 0 creates the lifecycle object through its factory, and any other id
     * throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Holds only the singleton parent. The Service is not kept, and no service inject method is
   * declared here.
   */
  private static final class ServiceCImpl extends MainApplication_HiltComponents.ServiceC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonComponentImpl singletonComponentImpl, Service serviceParam) {
      this.singletonComponentImpl = singletonComponentImpl;


    }
  }

  /**
   * Root of the graph. Six provider fields hold the lazily built objects, and five are
   * DoubleCheck-wrapped so each of those is built at most once. Every private factory method
   * constructs a new object on each call and pulls shared parts from those providers.
   */
  private static final class SingletonComponentImpl extends MainApplication_HiltComponents.SingletonC {
    /**
     * The qna module, used for the I/O dispatcher and the qna API. Note the name crossover with
     * Builder.appModule, which holds the chat module.
     */
    private final AppModule appModule;

    /**
     * The chat module, used for the app context, chat API, people-service API and data store.
     */
    private final com.syvonix.chat.hilt.modules.AppModule appModule2;

    private final ReportingModule reportingModule;

    private final ApplicationContextModule applicationContextModule;

    private final SingletonComponentImpl singletonComponentImpl = this;

    private Provider<SnowplowReporter> provideSnowplowReporterProvider;

    /**
     * Not wrapped. It is read only when appStatusProvider wraps it below, so one
     * AppStatusProviderImpl exists per component.
     */
    private Provider<AppStatusProviderImpl> appStatusProviderImplProvider;

    private Provider<AppStatusProvider> appStatusProvider;

    private Provider<ChatReporterImpl> chatReporterImplProvider;

    private Provider<SessionChannelsManager> sessionChannelsManagerProvider;

    private Provider<StreamChatImpl> streamChatImplProvider;

    /**
     * Parameter order is qna module first, chat module second. All fields are assigned before
     * initialize(), so the switching providers can read them once first asked.
     */
    private SingletonComponentImpl(AppModule appModuleParam, com.syvonix.chat.hilt.modules.AppModule appModule2Param,
        ApplicationContextModule applicationContextModuleParam,
        ReportingModule reportingModuleParam) {
      this.appModule = appModuleParam;
      this.appModule2 = appModule2Param;
      this.reportingModule = reportingModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      initialize(appModuleParam, appModule2Param, applicationContextModuleParam, reportingModuleParam);

    }

    /**
     * Called while StreamChatImpl is being built (switching case 0). It must never need
     * streamChatImplProvider itself, or the first get() would recurse back into the provider still
     * being built.
     */
    private GetUserProfileDetailsUseCaseImpl getUserProfileDetailsUseCaseImpl() {
      return new GetUserProfileDetailsUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_PeopleServiceApiFactory.peopleServiceApi(appModule2));
    }

    /**
     * New mapper per call. StreamChatImpl, channelsOperationsModerator() and
     * sessionChannelsModeratorImpl() each hold separate instances.
     */
    private ChannelUiStateMapper channelUiStateMapper() {
      return new ChannelUiStateMapper(AppModule_AppContextFactory.appContext(appModule2));
    }

    /**
     * Not scoped. Each moderator that needs it, and each call to notificationChatEventsUseCase(),
     * gets a new instance over the one shared StreamChatImpl.
     */
    private NotificationChatEventsUseCaseImpl notificationChatEventsUseCaseImpl() {
      return new NotificationChatEventsUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), streamChatImplProvider.get());
    }

    private SessionModeratorLabelsManager sessionModeratorLabelsManager() {
      return new SessionModeratorLabelsManager(streamChatImplProvider.get());
    }

    private JoinSessionChannelsUseCaseImpl joinSessionChannelsUseCaseImpl() {
      return new JoinSessionChannelsUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_ChatApiFactory.chatApi(appModule2));
    }

    /**
     * Calls channelUiStateMapper() again, so this moderator's mapper differs from the one passed
     * beside it in sessionChannelsModeratorImpl().
     */
    private ChannelsOperationsModerator channelsOperationsModerator() {
      return new ChannelsOperationsModerator(streamChatImplProvider.get(), channelUiStateMapper());
    }

    private SyncHistoryManager syncHistoryManager() {
      return new SyncHistoryManager(streamChatImplProvider.get());
    }

    private StreamQueryChannelRequestManager streamQueryChannelRequestManager() {
      return new StreamQueryChannelRequestManager(streamChatImplProvider.get());
    }

    /**
     * Used in two places: building SessionChannelsManager (switching case 1) and the
     * SessionChannelsViewModel case. The manager and each such view model therefore hold different
     * moderator objects.
     */
    private SessionChannelsModeratorImpl sessionChannelsModeratorImpl() {
      return new SessionChannelsModeratorImpl(streamChatImplProvider.get(), notificationChatEventsUseCaseImpl(), channelsOperationsModerator(), channelUiStateMapper(), syncHistoryManager(), streamQueryChannelRequestManager());
    }

    /**
     * Each of the three question-list mappers wraps its own QuestionUiModelMapper.
     */
    private ApprovedQuestionsUiModelMapper approvedQuestionsUiModelMapper() {
      return new ApprovedQuestionsUiModelMapper(new QuestionUiModelMapper());
    }

    private AnsweredQuestionsUiModelMapper answeredQuestionsUiModelMapper() {
      return new AnsweredQuestionsUiModelMapper(new QuestionUiModelMapper());
    }

    private UserQuestionsUiModelMapper userQuestionsUiModelMapper() {
      return new UserQuestionsUiModelMapper(new QuestionUiModelMapper());
    }

    /**
     * Combines the qna module's dispatcher and API with three list mappers, one each for approved,
     * answered and user questions.
     */
    private SearchQuestionsUseCaseImpl searchQuestionsUseCaseImpl() {
      return new SearchQuestionsUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_QnaApiFactory.qnaApi(appModule), approvedQuestionsUiModelMapper(), answeredQuestionsUiModelMapper(), userQuestionsUiModelMapper());
    }

    private VoteQuestionUseCaseImpl voteQuestionUseCaseImpl() {
      return new VoteQuestionUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_QnaApiFactory.qnaApi(appModule));
    }

    private QnaBySessionUseCaseImpl qnaBySessionUseCaseImpl() {
      return new QnaBySessionUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_QnaApiFactory.qnaApi(appModule), new QnaBySessionUiModelMapper());
    }

    /**
     * New wrapper per call around the singleton reporter from ReportingModule and the singleton
     * app-status provider. Both providers must already be assigned, and the constructor calls
     * initialize() before any caller outside this class can reach this method.
     */
    private AnalyticsReporterImpl analyticsReporterImpl() {
      return new AnalyticsReporterImpl(provideSnowplowReporterProvider.get(), appStatusProvider.get(), AppModule_IoDispatcherFactory.ioDispatcher(appModule));
    }

    /**
     * Fresh per call, so every caller gets its own reporter object.
     */
    private QnaReporterImpl qnaReporterImpl() {
      return new QnaReporterImpl(analyticsReporterImpl());
    }

    /**
     * Builds the manager through its factory, then sets its reporter field by member injection;
     * the order matters because the reporter is a field, not a constructor argument. Each call
     * gives a new manager with its own polling object and use cases.
     */
    private SyvonixQnaReactNativeManager syvonixQnaReactNativeManager() {
      return injectSyvonixQnaReactNativeManager(SyvonixQnaReactNativeManager_Factory.newInstance(searchQuestionsUseCaseImpl(), voteQuestionUseCaseImpl(), qnaBySessionUseCaseImpl(), new Polling20Second(), AppModule_IoDispatcherFactory.ioDispatcher(appModule)));
    }

    /**
     * Delegates to the chat module, passing the application Context from ApplicationContextModule.
     * Whether the result is shared depends on that module.
     */
    private DataStoreManager dataStoreManager() {
      return AppModule_DataStoreFactory.dataStore(appModule2, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private GetAllAttendeesUseCaseImpl getAllAttendeesUseCaseImpl() {
      return new GetAllAttendeesUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_PeopleServiceApiFactory.peopleServiceApi(appModule2), new AttendeeUiStateMapper());
    }

    /**
     * Builds its own attendee use cases and a new AttendeesOperationModerator; only StreamChatImpl
     * is shared with other objects.
     */
    private AttendeesModeratorImpl attendeesModeratorImpl() {
      return new AttendeesModeratorImpl(getAllAttendeesUseCaseImpl(), getUserProfileDetailsUseCaseImpl(), new AttendeesOperationModerator(), streamChatImplProvider.get());
    }

    private SearchAttendeesUseCaseImpl searchAttendeesUseCaseImpl() {
      return new SearchAttendeesUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_PeopleServiceApiFactory.peopleServiceApi(appModule2), new AttendeeUiStateMapper());
    }

    private AttendeeSearchModeratorImpl attendeeSearchModeratorImpl() {
      // Takes the dispatcher directly and also receives use cases that each carry the same
      // qna-module dispatcher.
      return new AttendeeSearchModeratorImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), getAllAttendeesUseCaseImpl(), new AttendeesOperationModerator(), getUserProfileDetailsUseCaseImpl(), searchAttendeesUseCaseImpl(), streamChatImplProvider.get());
    }

    /**
     * ChannelsModeratorImpl and SearchingChannelsModeratorImpl take the same five kinds of
     * argument. Each receives its own new instances of everything except StreamChatImpl.
     */
    private ChannelsModeratorImpl channelsModeratorImpl() {
      return new ChannelsModeratorImpl(streamChatImplProvider.get(), notificationChatEventsUseCaseImpl(), channelsOperationsModerator(), syncHistoryManager(), streamQueryChannelRequestManager());
    }

    private SearchingChannelsModeratorImpl searchingChannelsModeratorImpl() {
      return new SearchingChannelsModeratorImpl(streamChatImplProvider.get(), notificationChatEventsUseCaseImpl(), channelsOperationsModerator(), syncHistoryManager(), streamQueryChannelRequestManager());
    }

    private CreateChannelUseCaseImpl createChannelUseCaseImpl() {
      return new CreateChannelUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_ChatApiFactory.chatApi(appModule2));
    }

    private MessageUiStateMapper messageUiStateMapper() {
      return new MessageUiStateMapper(AppModule_AppContextFactory.appContext(appModule2));
    }

    private MessagesOperationModerator messagesOperationModerator() {
      return new MessagesOperationModerator(streamChatImplProvider.get());
    }

    private PinnedMessageManager pinnedMessageManager() {
      return new PinnedMessageManager(streamChatImplProvider.get(), messageUiStateMapper());
    }

    /**
     * Assembles ten collaborators; only StreamChatImpl and ChatReporterImpl are shared, both from
     * DoubleCheck providers. The app context comes from the chat module, while the create-channel
     * and notification use cases take their dispatcher from the qna module.
     */
    private ChatModeratorImpl chatModeratorImpl() {
      return new ChatModeratorImpl(AppModule_AppContextFactory.appContext(appModule2), streamChatImplProvider.get(), createChannelUseCaseImpl(), notificationChatEventsUseCaseImpl(), messageUiStateMapper(), syncHistoryManager(), new RefreshTimeFramesManager(), messagesOperationModerator(), chatReporterImplProvider.get(), pinnedMessageManager());
    }

    private GetUserProfileIdByProviderUserIdUseCaseImpl getUserProfileIdByProviderUserIdUseCaseImpl(
        ) {
      return new GetUserProfileIdByProviderUserIdUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_PeopleServiceApiFactory.peopleServiceApi(appModule2));
    }

    private SubmitQuestionUseCaseImpl submitQuestionUseCaseImpl() {
      return new SubmitQuestionUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_QnaApiFactory.qnaApi(appModule), new QuestionUiModelMapper());
    }

    private HighlightedQuestionUseCaseImpl highlightedQuestionUseCaseImpl() {
      return new HighlightedQuestionUseCaseImpl(AppModule_IoDispatcherFactory.ioDispatcher(appModule), AppModule_QnaApiFactory.qnaApi(appModule), new QuestionUiModelMapper());
    }

    /**
     * Parallel to chatModeratorImpl(), but without channel creation or the pinned-message manager.
     */
    private ChatThreadModeratorImpl chatThreadModeratorImpl() {
      return new ChatThreadModeratorImpl(AppModule_AppContextFactory.appContext(appModule2), streamChatImplProvider.get(), messageUiStateMapper(), notificationChatEventsUseCaseImpl(), syncHistoryManager(), new RefreshTimeFramesManager(), messagesOperationModerator(), chatReporterImplProvider.get());
    }

    /**
     * Only assigns providers; nothing is constructed until a get(). Providers call back into this
     * component: for example, id 1 builds SessionChannelsManager through
     * sessionChannelsModeratorImpl(), which reads streamChatImplProvider. Every field must
     * therefore be set before the first get(), which holds because the constructor calls this
     * before returning.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam,
        final com.syvonix.chat.hilt.modules.AppModule appModule2Param,
        final ApplicationContextModule applicationContextModuleParam,
        final ReportingModule reportingModuleParam) {
      this.streamChatImplProvider = DoubleCheck.provider(new SwitchingProvider<StreamChatImpl>(singletonComponentImpl, 0));
      this.sessionChannelsManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionChannelsManager>(singletonComponentImpl, 1));
      this.provideSnowplowReporterProvider = DoubleCheck.provider(new SwitchingProvider<SnowplowReporter>(singletonComponentImpl, 2));
      this.appStatusProviderImplProvider = new SwitchingProvider<>(singletonComponentImpl, 3);
      // Wraps the field assigned on the line above, so moving this line earlier would pass null to
      // DoubleCheck.provider. The raw cast lets the AppStatusProviderImpl provider serve the
      // AppStatusProvider binding.
      this.appStatusProvider = DoubleCheck.provider(((Provider) appStatusProviderImplProvider));
      // ChatReporterImpl reaches the reporting provider and appStatusProvider through
      // analyticsReporterImpl(), and both are assigned on earlier lines.
      this.chatReporterImplProvider = DoubleCheck.provider(new SwitchingProvider<ChatReporterImpl>(singletonComponentImpl, 4));
    }

    @Override
    public void injectMainApplication(MainApplication arg0) {
      injectMainApplication2(arg0);
    }

    /**
     * Returns an empty set: this graph adds no value to the fragment-context flag set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder, and each retained component it builds gets its own
      // lifecycle object.
      return new ActivityRetainedCBuilder(singletonComponentImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonComponentImpl);
    }

    @Override
    public StreamChat chatManager() {
      // The same StreamChatImpl object that is injected into MainApplication and passed to every
      // moderator and view model here.
      return streamChatImplProvider.get();
    }

    @Override
    public NotificationChatEventsUseCase notificationChatEventsUseCase() {
      // Returns a new use case on each call, unlike chatManager().
      return notificationChatEventsUseCaseImpl();
    }

    @Override
    public SessionChannelsManager sessionChannelsManager() {
      return sessionChannelsManagerProvider.get();
    }

    @Override
    public SyvonixQnaManager qnaManager() {
      // Exposes the qna manager through its interface. Each call builds a separate, fully injected
      // manager.
      return syvonixQnaReactNativeManager();
    }

    private SyvonixQnaReactNativeManager injectSyvonixQnaReactNativeManager(
        SyvonixQnaReactNativeManager instance) {
      SyvonixQnaReactNativeManager_MembersInjector.injectReporter(instance, qnaReporterImpl());
      return instance;
    }

    /**
     * Sets the application's StreamChat field. If nothing earlier asked for StreamChatImpl, this
     * get() is what constructs it.
     */
    private MainApplication injectMainApplication2(MainApplication instance) {
      MainApplication_MembersInjector.injectStreamChat(instance, streamChatImplProvider.get());
      return instance;
    }

    /**
     * One class serving the five singleton-level bindings by id. The DoubleCheck wrappers in
     * initialize() make ids 0, 1, 2 and 4 run once; id 3 is cached only through appStatusProvider.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Ids must match initialize(): 0 is StreamChatImpl, 1 SessionChannelsManager, 2 the
        // ReportingModule reporter, 3 AppStatusProviderImpl and 4 ChatReporterImpl. Any other id
        // throws AssertionError.
        switch (id) {
          case 0: // com.syvonix.chat.stream.StreamChatImpl 
          return (T) new StreamChatImpl(AppModule_IoDispatcherFactory.ioDispatcher(singletonComponentImpl.appModule), AppModule_AppContextFactory.appContext(singletonComponentImpl.appModule2), AppModule_ChatApiFactory.chatApi(singletonComponentImpl.appModule2), singletonComponentImpl.getUserProfileDetailsUseCaseImpl(), singletonComponentImpl.channelUiStateMapper());

          case 1: // com.syvonix.chat.moderators.helpers.SessionChannelsManager 
          // Building the manager also builds a SessionChannelsModeratorImpl and gets
          // StreamChatImpl. The first SessionChannelsManager request can therefore create
          // StreamChatImpl as a side effect.
          return (T) new SessionChannelsManager(AppModule_IoDispatcherFactory.ioDispatcher(singletonComponentImpl.appModule), singletonComponentImpl.sessionModeratorLabelsManager(), singletonComponentImpl.joinSessionChannelsUseCaseImpl(), singletonComponentImpl.sessionChannelsModeratorImpl());

          case 2: // com.syvonix.analytics.snowplow.SnowplowReporter 
          // Needs the application Context, one reason ApplicationContextModule is mandatory in
          // Builder.build().
          return (T) ReportingModule_ProvideSnowplowReporterFactory.provideSnowplowReporter(singletonComponentImpl.reportingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule));

          case 3: // com.syvonix.analytics.hilt.AppStatusProviderImpl 
          return (T) new AppStatusProviderImpl();

          case 4: // com.syvonix.chat.util.ChatReporterImpl 
          // Goes through analyticsReporterImpl(), so the single ChatReporterImpl keeps one
          // AnalyticsReporterImpl for the component's lifetime.
          return (T) new ChatReporterImpl(singletonComponentImpl.analyticsReporterImpl());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
