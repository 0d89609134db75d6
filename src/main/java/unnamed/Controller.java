package unnamed;

/**
 * The controller that ListDrainTask holds.
 */
interface Controller
{
}
