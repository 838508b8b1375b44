// Stands in for the client's task framework: a plug-in that runs its tasks on each game tick.
package gg.normetro.client.plugins;

import com.google.inject.Injector;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.inject.Inject;
import lombok.Getter;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

public abstract class SquirePlugin extends Plugin {
    @Inject
    private Injector injector;
    @Inject
    private EventBus eventBus;

    // the tasks, highest priority first
    @Getter
    private final List<Task> taskList = new ArrayList<>();

    protected abstract Class<?>[] tasks();

    protected void onStart() {
    }

    protected void onStop() {
    }

    private static TaskDesc desc(Task task) {
        return task.getClass().getAnnotation(TaskDesc.class);
    }

    @Override
    public void startUp() throws Exception {
        taskList.clear();
        for (Class<?> type : tasks()) {
            taskList.add((Task) injector.getInstance(type));
        }
        taskList.sort(Comparator.comparingInt((Task task) -> desc(task).priority()).reversed());
        for (Task task : taskList) {
            if (desc(task).register()) {
                eventBus.register(task);
            }
        }
        onStart();
    }

    @Override
    public void shutDown() throws Exception {
        for (Task task : taskList) {
            eventBus.unregister(task);
        }
        onStop();
    }

    public void forceStop() {
        try {
            shutDown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        eventBus.unregister(this);
    }

    // runs the awake tasks in order; the first blocking task that acts ends the tick
    @Subscribe
    public void runTasks(GameTick tick) {
        boolean blocked = false;
        for (Task task : taskList) {
            boolean skip = blocked || task.sleeping();
            task.countDown();
            if (!skip) {
                blocked = task.run() && desc(task).blocking();
            }
        }
    }
}
