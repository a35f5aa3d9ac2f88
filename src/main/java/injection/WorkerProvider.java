/*
 * Serves two roles, chosen by which constructor built it. With four instance sources, get() pulls
 * one value from each and builds a WorkStarter. With an int mode it only holds containers, and
 * visit() does a depth-first topological sort over the dependency lists kept in storeProvider. The
 * fields are typed Object, so each method depends on the instance having been built by the
 * constructor that stores the types it casts to.
 */
package injection;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;

import collections.BasicArrayMap;
import collections.FullArrayMap;
import collections.LongKeyMap;

import factories.InstanceFactory;

import pools.FixedPool;

import providers.InstanceSource;

import scheduling.SchedulerSource;

import store.EventStorage;

import sync.SyncGuard;

import work.JobPlanner;
import work.WorkStarter;

public final class WorkerProvider implements InstanceFactory {
    public final Object executorProvider;
    public final Object storeProvider;
    public final Object schedulerProvider;
    public final Object clockProvider;

    public WorkerProvider(InstanceSource executorSource, InstanceSource storeSource, SchedulerSource schedulerSource, InstanceSource clockSource) {
        this.executorProvider = executorSource;
        this.storeProvider = storeSource;
        this.schedulerProvider = schedulerSource;
        this.clockProvider = clockSource;
    }

    // depth-first visit that appends a component only after all of its dependencies
    public final void visit(final Object component, final ArrayList sortedComponents, final HashSet unsortedComponents) {
        // Components already placed are skipped, so a shared dependency appears only once. For
        // example, A->[B, C] and B->[C] yields [C, B, A].
        if (sortedComponents.contains(component)) {
            return;
        }
        // A component still in the in-progress set has been reached again along its own path,
        // which means there is a cycle. For A->[B] and B->[A], the second visit of A ends here.
        if (unsortedComponents.contains(component)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        unsortedComponents.add(component);
        // This only works when storeProvider holds the BasicArrayMap that the non-1 mode stores. A
        // component with no entry gets null and is treated as a leaf.
        final BasicArrayMap graph2 = ((BasicArrayMap) this.storeProvider);
        final ArrayList orDefault = (ArrayList) graph2.getOrDefault(component, null);
        if (orDefault != null) {
            for (int i = 0; i < orDefault.size(); i++) {
                this.visit(orDefault.get(i), sortedComponents, unsortedComponents);
            }
        }
        // Leaving the in-progress set before appending means a later, unrelated path reaching this
        // component hits the sorted check instead of the cycle check.
        unsortedComponents.remove(component);
        sortedComponents.add(component);
    }

    @Override
    public final WorkStarter get(){
        final Executor instance = (Executor) ((InstanceSource) this.executorProvider).get();
        Object o = this.storeProvider;
        return new WorkStarter(instance, (EventStorage) ((InstanceSource) o).get(), (JobPlanner) ((InstanceSource) this.schedulerProvider).get(), (SyncGuard) ((InstanceSource) this.clockProvider).get());
    }

    // mode 1 holds the lookup maps, any other mode the state used by visit()
    public WorkerProvider(int mode) {
        if (mode != 1) {
            executorProvider = new FixedPool<>(10);
            storeProvider = new BasicArrayMap<>();
            schedulerProvider = new ArrayList<>();
            clockProvider = new HashSet<>();
            return;
        }
        executorProvider = new FullArrayMap<>();
        storeProvider = new SparseArray<>();
        schedulerProvider = new LongKeyMap<>();
        clockProvider = new FullArrayMap<>();
    }
}
