<?php
// Appends each report the player posts to report.log beside this file.
file_put_contents(__DIR__ . '/report.log', file_get_contents('php://input') . "\n", FILE_APPEND | LOCK_EX);
header('Content-Type: application/json');
echo '{"ok":true}';
